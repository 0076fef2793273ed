/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters the filter
 * tool offers.
 */
package com.renratro.android.obfuscated

/** The filter [id]; the filter operation renders each kind with its own program. */
abstract class FilterBase(id: String) : UiItem(id) {
    /** The intensity at which the filter leaves the image as it is. */
    open val neutralStartPoint: Float
        get() = 0f

    /** A filter whose strength the intensity setting sets. */
    interface Intensity {
        val intensity: Float
    }
}
