/*
 * Stand-in for the photo editor engine (no registry serves it): a divider between groups of an option bar.
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class SeparatorOption(id: Int) : OptionItem(id)
