/*
 * Stand-in for the photo editor engine's frame buffer texture (no registry serves it; the GL
 * renderer is not rebuilt). Its GL calls do nothing under Robolectric; what is rendered into it is
 * kept as pixels of its own, which hold the colour it was cleared to, since no shader runs.
 */
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.opengl.GLES20
import com.renratro.android.obfuscated.GlTexture2

/** A texture that is rendered into between [startRendering] and [stopRendering] and read back as ARGB pixels. */
open class GlFrameBufferTexture @JvmOverloads constructor(width: Int = 0, height: Int = 0) : GlTexture2(width, height) {
    private var filter = GLES20.GL_LINEAR
    private var pixels = IntArray(width * height)
    private val frameBuffer = IntArray(1)

    fun setFilter(filter: Int) {
        this.filter = filter
    }

    /** Takes the size of [source]. */
    fun resizeTo(source: GlTexture2) = resize(source.width, source.height)

    /** Resizes the texture; a new size starts with no content. */
    fun resize(width: Int, height: Int) {
        if (width != this.width || height != this.height || pixels.size != width * height) {
            setSize(width, height)
            pixels = IntArray(width * height)
        }
    }

    /** Renders into this texture from now on, cleared to the ARGB [color] first when [clear]. */
    fun startRendering(clear: Boolean, color: Int) {
        bound = this
        if (frameBuffer[0] == 0) GLES20.glGenFramebuffers(1, frameBuffer, 0)
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glViewport(0, 0, width, height)
        if (clear) {
            GLES20.glClearColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            pixels.fill(color)
        }
    }

    /** Ends rendering into this texture; what was rendered is its content. */
    /** Renders into this texture, cleared to transparent when [clear]. */
    fun startRendering(clear: Boolean) = startRendering(clear, 0)

    /** The [filter] and [wrap] mode it is sampled with. */
    @Suppress("UNUSED_PARAMETER")
    fun setParameters(filter: Int, wrap: Int) = setFilter(filter)

    fun stopRendering() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        if (bound === this) bound = null
        markContentChanged()
    }

    /** The pixels read back, row by row from the top. */
    fun readPixels(): Pixels = Pixels(pixels.copyOf())

    /** The whole texture as a bitmap. */
    fun toBitmap(): Bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)

    /** The region of [width] by [height] at [left] and [bottom] (rows count from the bottom, as GL reads them) as a bitmap. */
    fun toBitmap(left: Int, bottom: Int, width: Int, height: Int): Bitmap =
        Bitmap.createBitmap(toBitmap(), left, this.height - bottom - height, width, height)

    /** Takes the size and the pixels of [bitmap], as an upload of a decoded image. */
    fun uploadBitmap(bitmap: Bitmap) {
        resize(bitmap.width, bitmap.height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        markContentChanged()
    }

    /** Draws [source] scaled over the whole texture (over what is there); a texture with no pixels of its own draws nothing. */
    fun drawTexture(source: GlTexture2) {
        if (source !is GlFrameBufferTexture || source === this || width <= 0 || height <= 0 || source.width <= 0 || source.height <= 0) return
        val target = toBitmap().copy(Bitmap.Config.ARGB_8888, true)
        Canvas(target).drawBitmap(source.toBitmap(), null, Rect(0, 0, width, height), Paint(Paint.FILTER_BITMAP_FLAG))
        target.getPixels(pixels, 0, width, 0, 0, width, height)
    }

    companion object {
        /** The texture rendered into between [startRendering] and [stopRendering], on the one render thread. */
        @JvmStatic
        @Volatile
        var bound: GlFrameBufferTexture? = null
            private set
    }

    /** Pixels read back from a frame buffer, as ARGB values. */
    class Pixels(private val argb: IntArray) {
        fun toArgb(): IntArray = argb
    }
}
