/*
 * Stand-in for the photo editor engine (no registry serves it): a pooled render request.
 */
package ly.img.android.pesdk.backend.operator.rox.models

import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.SpriteMatrix
import com.renratro.android.obfuscated.ObjectPool
import com.renratro.android.obfuscated.RequestParams

/** A request of a size, for the preview or the export; taken with [obtain] and given back with [recycle]. */
class Request private constructor() : LayerRequest, RequestParams {
    override var width = 0
        private set
    override var height = 0
        private set
    private var preview = true
    override val region: MultiRect = MultiRect.permanent()
        get() = field.apply { set(0f, 0f, width.toFloat(), height.toFloat()) }
    override val transformation: SpriteMatrix = SpriteMatrix.permanent()

    override fun isPreview() = preview

    override fun layerRequest(): LayerRequest = this

    /** For the preview, or for the export. */
    fun setPreview(preview: Boolean) {
        this.preview = preview
    }

    /** Takes the size and kind of [other]. */
    fun copyFrom(other: LayerRequest) {
        width = other.width
        height = other.height
        preview = other.isPreview()
    }

    fun recycle() = pool.recycle(this)

    override fun equals(other: Any?) = other is LayerRequest && other.width == width &&
        other.height == height && other.isPreview() == preview

    override fun hashCode() = (width * 31 + height) * 2 + if (preview) 1 else 0

    companion object {
        private val pool = ObjectPool(100, ::Request)

        /** A preview request of no size. */
        fun obtain(): Request = pool.obtain().also { it.width = 0; it.height = 0; it.preview = true }

        /** A request like [dependOn]. */
        fun obtain(dependOn: LayerRequest): Request = obtain().also { it.copyFrom(dependOn) }
    }
}
