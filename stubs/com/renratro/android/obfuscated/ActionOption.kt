/*
 * Stand-in for the photo editor engine (no registry serves it): a text tool action button (add, edit).
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class ActionOption(id: Int) : OptionItem(id)
