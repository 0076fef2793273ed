/*
 * Stand-in for the photo editor engine (no registry serves it): the colour-list entry for no colour.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes

/** The transparent colour, named by [name]. */
class TransparentColorItem(@StringRes name: Int) : ColorOptionItem(name, ColorValue(0))
