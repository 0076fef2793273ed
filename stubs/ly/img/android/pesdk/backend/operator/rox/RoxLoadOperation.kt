/*
 * Stand-in for the photo editor engine (no registry serves it): the first operation of the stack,
 * which gives the source photo as a texture. The GL renderer is not rebuilt: the decoded photo's
 * pixels are uploaded into a frame buffer texture of the stand-in.
 */
package ly.img.android.pesdk.backend.operator.rox

import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LoadState

/** The photo of [LoadState] at its full size; it is decoded again only when the source changes. */
class RoxLoadOperation : RoxGlOperation() {
    override val estimatedMemoryConsumptionFactor: Float = 1f
    private val texture by SetupBlock { GlFrameBufferTexture() }
    private var uploadedSource: ImageSource? = null

    /** The image's place on the preview changed: the source is given again. */
    fun flagSourceDirty() = flagAsDirty()

    override fun doOperation(requested: LayerRequest): GlTexture2? {
        val source = stateHandler.getStateModel(LoadState::class.java).imageSource
        if (source != null && (source != uploadedSource || !texture.hasContent())) {
            val size = source.size
            source.getBitmap(size.width, size.height, false, null)?.let {
                texture.uploadBitmap(it)
                it.recycle()
                uploadedSource = source
            }
        }
        if (source == null || source != uploadedSource) {
            flagAsIncomplete()
            return null
        }
        return texture
    }
}
