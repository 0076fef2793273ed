/*
 * Stand-in for the photo editor engine (no registry serves it): a button of the text design tool's bottom bar.
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class BottomBarButtonItem(id: Int) : OptionItem(id)
