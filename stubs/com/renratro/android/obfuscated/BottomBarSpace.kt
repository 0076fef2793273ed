/*
 * Stand-in for the photo editor engine (no registry serves it): a divider between groups of the text design tool's bottom bar.
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class BottomBarSpace(id: Int) : OptionItem(id)
