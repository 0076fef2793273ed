/*
 * Stand-in for the photo editor engine (no registry serves it; the GL renderer is not rebuilt): a
 * texture drawn into through a Canvas; it keeps the drawn pixels as the frame buffer textures do.
 */
package com.renratro.android.obfuscated

import android.graphics.Bitmap
import android.graphics.Canvas
import ly.img.android.opengl.textures.GlFrameBufferTexture

/** A texture whose pixels a [Canvas] from [lockCanvas] draws, uploaded at [unlockCanvas]. */
class GlCanvasTexture @JvmOverloads constructor(width: Int = 1, height: Int = 1) : GlFrameBufferTexture(width, height) {
    private var bitmap: Bitmap? = null

    /** A canvas over the texture's pixels at its current size; null: the texture has no size. */
    fun lockCanvas(): Canvas? {
        if (width <= 0 || height <= 0) return null
        resize(width, height)
        return Canvas(toBitmap().copy(Bitmap.Config.ARGB_8888, true).also { bitmap = it })
    }

    fun unlockCanvas() {
        bitmap?.let { uploadBitmap(it) }
        bitmap = null
    }
}
