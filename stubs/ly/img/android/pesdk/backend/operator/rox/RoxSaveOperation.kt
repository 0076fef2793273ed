/*
 * Stand-in for the photo editor engine (no registry serves it): the last operation of the export
 * stack, which writes the rendered image with the saver of the export format.
 */
package ly.img.android.pesdk.backend.operator.rox

import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MultiRect
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.operator.rox.models.Request
import ly.img.android.pesdk.backend.operator.rox.saver.AbstractRoxSaver
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverJPEG
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG

/**
 * On the preview it passes its source on. While [EditorSaveState] exports, an export render writes
 * the image in one chunk once its source is complete, and finishes the export.
 */
class RoxSaveOperation : RoxGlOperation() {
    override val estimatedMemoryConsumptionFactor: Float = 1f
    private var saver: AbstractRoxSaver? = null
    private var exportRequest: LayerRequest? = null
    private var previewTexture: GlTexture2? = null

    override fun doOperation(requested: LayerRequest): GlTexture2? {
        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        if (requested.isPreview() || !saveState.exporting) {
            return Request.obtain(requested).let { request -> requestSourceAsTextureOrNull(request).also { request.recycle() } }
        }
        val saver = saver ?: createSaver(saveState.resolveExportFormat()).also {
            saver = it
            it.startExport()
        }
        exportRequest = requested
        saver.startChunkBench()
        val result = saver.processChunk(0)
        exportRequest = null
        if (result == AbstractRoxSaver.ProcessResult.DONE) {
            saver.finishingExport()
            this.saver = null
            saveState.finishExport()
        } else {
            saver.interruptChunkBench()
        }
        return previewTexture
    }

    private fun createSaver(format: ExportFormat): AbstractRoxSaver =
        if (format == ExportFormat.IMAGE_PNG) RoxSaverPNG(this) else RoxSaverJPEG(this)

    /** The rendered image of [region] while a chunk is written; null while its source is not complete. */
    internal fun requestTile(@Suppress("UNUSED_PARAMETER") region: MultiRect): GlTexture2? {
        val request = Request.obtain(exportRequest ?: return null)
        val texture = requestSourceAsTextureIfDone(request)
        request.recycle()
        return texture
    }

    /** The texture the screen shows while exporting. */
    internal fun updatePreviewTexture(texture: GlTexture2) {
        previewTexture = texture
    }
}
