/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters that map the image's brightness onto two colours.
 */
package com.renratro.android.obfuscated

import androidx.annotation.ColorInt

/** The filter [id]: the light tones become [lightColor], the dark tones [darkColor]. */
abstract class DuotoneFilterBase(id: String, @ColorInt val lightColor: Int, @ColorInt val darkColor: Int) : FilterBase(id), FilterBase.Intensity {
    /** How strongly the two colours replace the image's (1: fully). */
    override val intensity: Float
        get() = 1f
}
