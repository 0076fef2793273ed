/*
 * Stand-in for the photo editor engine (no registry serves it): where a layer is shown on the stage.
 */
package com.renratro.android.obfuscated

import android.graphics.Rect

/** A stage of [width] by [height] pixels, the layer visible within [bounds]. */
class LayerViewport {
    var width = 0
        private set
    var height = 0
        private set
    val bounds = Rect()

    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setBounds(bounds: Rect) {
        this.bounds.set(bounds)
    }
}
