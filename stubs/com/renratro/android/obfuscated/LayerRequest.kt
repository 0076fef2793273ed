/*
 * Stand-in for the photo editor engine (no registry serves it): what an operation is asked to render.
 */
package com.renratro.android.obfuscated

/** A render of [width] by [height] pixels, for the preview on screen or for the export. */
interface LayerRequest {
    val width: Int
    val height: Int

    fun isPreview(): Boolean
}
