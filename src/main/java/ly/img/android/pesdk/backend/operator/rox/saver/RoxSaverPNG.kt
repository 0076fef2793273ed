/*
 * Exports the edited image as one PNG in a single chunk. startExport picks the output size and
 * opens a stream to the save state's output URI. processChunk draws the cropped tile through a
 * color-preparation GL program into a framebuffer texture of that size. It then reads the pixels
 * back into an ARGB bitmap and compresses it into the stream. startExport must run before
 * processChunk, because that is where the size fields and the stream are set.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import android.graphics.Bitmap
import android.opengl.GLES20
import com.renratro.android.obfuscated.GlProgramPreparePNGData
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LazyFactory
import com.renratro.android.obfuscated.MathHelper
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.UriStreams
import java.io.OutputStream
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

internal class RoxSaverPNG(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    /**
     * Width and height stay 0 until startExport assigns them.
     */
    private var outputWidth: Int = 0
    private var outputHeight: Int = 0
    /**
     * Stays null when the save state has no output URI.
     */
    private var outputStream: OutputStream? = null

    val showState by LazyFactory.create { stateHandler.getStateModel(EditorShowState::class.java) }
    val transformSettings by LazyFactory.create { stateHandler.getStateModel(TransformSettings::class.java) }
    val saveState by LazyFactory.create { stateHandler.getStateModel(EditorSaveState::class.java) }

    override fun startChunkBench() {}
    override fun interruptChunkBench() {}

    override fun startExport() {
        val showRect = MultiRect.obtain()
        showState.getImageRect(showRect)
        val showScaledRect = MultiRect.a(
            showRect.width(),
            showRect.height(),
            MathHelper.ratio(showRect.width().toDouble(), GlTexture2.maxTextureSize().toDouble()),
            MathHelper.ratio(showRect.height().toDouble(), GlTexture2.maxTextureSize().toDouble())
        )
        // A non-empty transform output size wins. Otherwise the size is the rounded width and
        // height of a rectangle built from the shown image rect and its ratios to the maximum
        // texture size.
        if (!transformSettings.getOutputSizeOrZero().isEmpty) {
            outputWidth = transformSettings.getOutputSizeOrZero().width
            outputHeight = transformSettings.getOutputSizeOrZero().height
        } else {
            outputWidth = MathHelper.roundToInt(showScaledRect.width())
            outputHeight = MathHelper.roundToInt(showScaledRect.height())
        }
        showScaledRect.recycle()
        showRect.recycle()
        val uri = saveState.outputUri
        if (uri != null) {
            outputStream = UriStreams.openOutputStream(uri)
        }
    }

    /**
     * processChunk already closes the stream through use, so this close matters for exports that
     * never reach that write.
     */
    override fun finishingExport() {
        outputStream?.close()
        outputStream = null
    }

    private val prepareTexture by b {
        // Nearest filtering keeps neighbouring texels from being blended when the texture is
        // sampled.
        GlFrameBufferTexture().also { it.setFilter(GLES20.GL_NEAREST) }
    }

    private val colorShiftGlProgram by b { GlProgramPreparePNGData() }

    override fun processChunk(chunkIndex: Int): ProcessResult {
        val chunkRect = MultiRect.obtain()
        transformSettings.getCropRect(chunkRect)
        val fboImg = requestTile(chunkRect)
        chunkRect.recycle()

        // With no tile yet, nothing is drawn and INIT_PHASE is reported.
        if (fboImg == null) {
            return ProcessResult.INIT_PHASE
        }

        updatePreviewTexture(fboImg)
        prepareTexture.resize(outputWidth, outputHeight)

        // stopRendering sits in finally so the framebuffer rendering ends even when drawing
        // throws; the exception is logged and rethrown.
        try {
            prepareTexture.startRendering(true, 0)
            colorShiftGlProgram.begin()
            colorShiftGlProgram.setSourceTexture(fboImg)
            colorShiftGlProgram.draw()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            prepareTexture.stopRendering()
        }

        // use closes the stream after compressing, so the whole PNG is written in this one call.
        outputStream.use {
            val bitmap = Bitmap.createBitmap(
                prepareTexture.readPixels().toArgb(),
                outputWidth,
                outputHeight,
                Bitmap.Config.ARGB_8888
            )

            // PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled
            // right away to free its pixel memory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            bitmap.recycle()
        }

        return ProcessResult.DONE
    }
}
