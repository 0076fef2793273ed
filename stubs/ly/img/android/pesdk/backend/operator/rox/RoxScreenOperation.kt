/*
 * Stand-in for the photo editor engine (no registry serves it): the last operation of the preview,
 * which shows the rendered image on the editor's screen.
 */
package ly.img.android.pesdk.backend.operator.rox

import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import ly.img.android.pesdk.backend.operator.rox.models.Request

/** Hands the image of the operations before it to the screen; GL draws nothing under Robolectric. */
class RoxScreenOperation : RoxGlOperation() {
    override val estimatedMemoryConsumptionFactor: Float = 1f

    override fun doOperation(requested: LayerRequest): GlTexture2? {
        val request = Request.obtain(requested)
        val texture = requestSourceAsTextureOrNull(request)
        request.recycle()
        return texture
    }
}
