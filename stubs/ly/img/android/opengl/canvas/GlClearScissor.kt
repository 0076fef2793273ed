/*
 * Stand-in for the photo editor engine (no registry serves it; the GL renderer is not rebuilt):
 * clears the frame buffer rendered into; the GL calls do nothing under Robolectric, the frame buffer
 * texture's pixels take the colour.
 */
package ly.img.android.opengl.canvas

import android.graphics.Color
import android.graphics.RectF
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlFrameBufferTexture

class GlClearScissor {
    /** Clears to the colour of the components [red], [green], [blue] and [alpha], each 0 to 1. */
    fun clear(red: Float, green: Float, blue: Float, alpha: Float) {
        GLES20.glClearColor(red, green, blue, alpha)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GlFrameBufferTexture.bound?.startRendering(true, Color.argb(alpha, red, green, blue))
    }

    private val clip = RectF()
    private var enabled = false

    /** Limits the draws to [rect] of the image within [viewport]. */
    fun setClip(rect: RectF, viewport: RectF) {
        if (!clip.setIntersect(rect, viewport)) clip.setEmpty()
    }

    /** Turns the limit on. */
    fun enable() {
        enabled = true
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST)
    }

    /** Turns the limit off. */
    fun disable() {
        enabled = false
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST)
    }

    companion object {
        @JvmField
        val shared = GlClearScissor()
    }
}
