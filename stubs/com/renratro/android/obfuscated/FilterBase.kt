/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters the filter
 * tool offers.
 */
package com.renratro.android.obfuscated

/** The filter [id]; the filter operation renders each kind with its own program. */
abstract class FilterBase(id: String) : UiItem(id) {
    /** A filter whose strength the intensity setting sets. */
    interface Intensity {
        val intensity: Float
    }
}
