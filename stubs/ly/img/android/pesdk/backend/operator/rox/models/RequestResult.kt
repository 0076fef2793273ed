/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled render result.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.ObjectPool
import com.renratro.android.obfuscated.RenderResult
import ly.img.android.opengl.textures.GlFrameBufferTexture

/** A texture and its completeness; taken with [obtain] and given back with [recycle]. */
class RequestResult private constructor() : RenderResult, SourceResultI {
    private var texture: GlTexture2? = null
    override var isComplete = false

    override fun setTexture(texture: GlTexture2) {
        this.texture = texture
    }

    override fun sourceResult(): SourceResultI = this

    override fun getType() = if (texture == null) SourceResultI.Type.None else SourceResultI.Type.Texture

    override fun isFullyRendered() = isComplete

    override fun getTexture(): GlTexture2 = texture ?: throw IllegalStateException("the source rendered no texture")

    override fun getBitmap(): Bitmap? = (texture as? GlFrameBufferTexture)?.toBitmap()

    /** Takes the texture and completeness of [other]. */
    fun copyFrom(other: RequestResult) {
        texture = other.texture
        isComplete = other.isComplete
    }

    /** Whether this result can't stand for a render: no texture, or not complete. */
    fun isEmptyOrIncomplete() = texture == null || !isComplete

    override fun recycle() = pool.recycle(this)

    companion object {
        private val pool = ObjectPool(100, ::RequestResult)

        /** An empty result. */
        fun obtain(): RequestResult = pool.obtain().also { it.texture = null; it.isComplete = false }
    }
}
