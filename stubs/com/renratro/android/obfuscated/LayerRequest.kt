/*
 * Stand-in for the photo editor engine (no registry serves it): what an operation is asked to render.
 */
package com.renratro.android.obfuscated

/**
 * A render of [width] by [height] pixels, for the preview on screen or for the export: the [region]
 * of the image it covers, under the image-to-stage [transformation].
 */
interface LayerRequest {
    val width: Int
    val height: Int
    val region: MultiRect
    val transformation: SpriteMatrix

    fun isPreview(): Boolean

    /** The stage rendered onto. */
    fun stage(): MultiRect = region
}
