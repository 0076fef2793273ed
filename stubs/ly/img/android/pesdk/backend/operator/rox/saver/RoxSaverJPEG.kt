/*
 * Stand-in for the photo editor engine (no registry serves it): writes the export as a JPEG, the
 * default for JPEG sources (RoxSaverPNG writes PNG). The pixels are read back from the renderer
 * stand-in's frame buffer texture.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.graphics.Color
import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.LazyFactory
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.UriStreams
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * The crop of the image at its full size, in one chunk, at the save settings' JPEG quality, with
 * the EXIF the save settings' exif mode gives it.
 */
internal class RoxSaverJPEG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    private var outputStream: OutputStream? = null

    private val transformSettings by LazyFactory.create { stateHandler.getStateModel(TransformSettings::class.java) }
    private val saveState by LazyFactory.create { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val saveSettings by LazyFactory.create { stateHandler.getStateModel(PhotoEditorSaveSettings::class.java) }
    private val loadSettings by LazyFactory.create { stateHandler.getStateModel(LoadSettings::class.java) }
    private val prepareTexture by b { GlFrameBufferTexture() }

    override fun startChunkBench() {}
    override fun interruptChunkBench() {}

    override fun startExport() {
        outputStream = saveState.outputUri?.let { UriStreams.openOutputStream(it) }
    }

    override fun finishingExport() {
        outputStream = null
    }

    override fun processChunk(chunkIndex: Int): ProcessResult {
        val chunkRect = MultiRect.obtain(0f, 0f, 0f, 0f)
        transformSettings.getCropRect(chunkRect)
        val tile = requestTile(chunkRect)
        val width = chunkRect.width().toInt()
        val height = chunkRect.height().toInt()
        chunkRect.recycle()
        if (tile == null) {
            return ProcessResult.INIT_PHASE
        }
        updatePreviewTexture(tile)
        // JPEG has no alpha: the image is laid over white.
        prepareTexture.resize(width, height)
        prepareTexture.startRendering(true, Color.WHITE)
        prepareTexture.drawTexture(tile)
        prepareTexture.stopRendering()

        outputStream.use {
            val bitmap = prepareTexture.toBitmap()
            val jpeg = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, saveSettings.jpegQuality, jpeg)
            bitmap.recycle()
            // the source photo's EXIF goes into the saved photo as the exif mode says
            AppContextHolder.getAppContext().contentResolver.openInputStream(loadSettings.sourceUri!!)!!.use { source ->
                saveSettings.exifMode.writeExif(source, jpeg.toByteArray().inputStream(), it, false)
            }
        }
        return ProcessResult.DONE
    }
}
