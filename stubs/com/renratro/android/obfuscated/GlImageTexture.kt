/*
 * Stand-in for the photo editor engine (no registry serves it; the GL renderer is not rebuilt): a
 * texture holding a bitmap; it keeps the bitmap's pixels as the frame buffer textures do.
 */
package com.renratro.android.obfuscated

import android.graphics.Bitmap
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture

/** A texture of a bitmap, sampled with [filter]. */
class GlImageTexture private constructor(filter: Int) : GlFrameBufferTexture() {
    init {
        setFilter(filter)
    }

    /** The bitmap this texture shows. */
    var bitmap: Bitmap? = null
        private set

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        uploadBitmap(bitmap)
    }

    object Factory {
        @JvmStatic
        fun LINEAR() = GlImageTexture(GLES20.GL_LINEAR)
    }
}
