/*
 * Stand-in for the photo editor engine (no registry serves it): the source an operation got from the
 * operation before it.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import com.renratro.android.obfuscated.GlTexture2

interface SourceResultI {
    enum class Type { None, Texture }

    /** What the source holds. */
    fun getType(): Type

    /** Whether the source was rendered in full. */
    fun isFullyRendered(): Boolean

    /** The source's texture. */
    fun getTexture(): GlTexture2

    /** The source's pixels as a bitmap (of a frame buffer texture; null for another texture). */
    fun getBitmap(): Bitmap?

    fun recycle()
}
