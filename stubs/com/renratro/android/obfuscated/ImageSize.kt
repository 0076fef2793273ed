/*
 * Stand-in for the photo editor engine (no registry serves it): the size of an image in pixels.
 */
package com.renratro.android.obfuscated

/** [width] by [height] pixels; empty when either is zero or less. */
data class ImageSize(val width: Int, val height: Int) {
    val isEmpty: Boolean
        get() = width <= 0 || height <= 0

    companion object {
        @JvmField
        val ZERO = ImageSize(0, 0)
    }
}
