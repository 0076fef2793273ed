/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the savers that write
 * the export in a format.
 */
package ly.img.android.pesdk.backend.operator.rox.saver

import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.MultiRect
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * [startExport] opens the output, [processChunk] is called with the chunks in turn until it gives
 * [ProcessResult.DONE], and [finishingExport] closes. The chunk benches time each chunk.
 */
abstract class AbstractRoxSaver(private val saveOperation: RoxSaveOperation) {
    enum class ProcessResult {
        /** The image is not rendered yet: the chunk runs again. */
        INIT_PHASE,
        DONE
    }

    val stateHandler: StateHandler
        get() = saveOperation.stateHandler

    abstract fun startChunkBench()

    abstract fun interruptChunkBench()

    abstract fun startExport()

    abstract fun processChunk(chunkIndex: Int): ProcessResult

    abstract fun finishingExport()

    /** A GL object of the saver, made on the render thread when first used. */
    protected fun <T> b(initializer: () -> T): Lazy<T> = lazy(initializer)

    /** The rendered image of [region]; null while its sources are not complete. */
    protected fun requestTile(region: MultiRect): GlTexture2? = saveOperation.requestTile(region)

    protected fun updatePreviewTexture(texture: GlTexture2) = saveOperation.updatePreviewTexture(texture)
}
