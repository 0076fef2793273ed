/*
 * Stand-in for the photo editor engine (no registry serves it): the title of the text design tool's bottom bar.
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class BottomBarLargeTitle(id: Int) : OptionItem(id)
