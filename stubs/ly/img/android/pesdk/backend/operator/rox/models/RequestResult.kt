/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled render result.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import android.graphics.Bitmap
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.ObjectPool
import com.renratro.android.obfuscated.RenderResult
import ly.img.android.opengl.textures.GlFrameBufferTexture

/** A texture and its completeness; taken with [g] and given back with [recycle]. */
class RequestResult private constructor() : RenderResult, SourceResultI {
    private var texture: GlTexture2? = null
    override var isComplete = false

    override fun setTexture(texture: GlTexture2) {
        this.texture = texture
    }

    override fun sourceResult(): SourceResultI = this

    override fun a() = if (texture == null) SourceResultI.Type.None else SourceResultI.Type.Texture

    override fun c() = isComplete

    override fun i(): GlTexture2 = texture ?: throw IllegalStateException("the source rendered no texture")

    override fun o(): Bitmap? = (texture as? GlFrameBufferTexture)?.toBitmap()

    /** Takes the texture and completeness of [other]. */
    fun a(other: RequestResult) {
        texture = other.texture
        isComplete = other.isComplete
    }

    /** Whether this result can't stand for a render: no texture, or not complete. */
    fun f() = texture == null || !isComplete

    override fun recycle() = g.pool.recycle(this)

    companion object g {
        private val pool = ObjectPool(100, ::RequestResult)

        /** An empty result. */
        fun a(): RequestResult = pool.obtain().also { it.texture = null; it.isComplete = false }
    }
}
