/*
 * Draws brush strokes as an OpenGL layer. Touches on the main thread are mapped into
 * image-relative points and added to the shared Painting, and its callbacks request renders. Each
 * draw renders pending chunks into a chunk buffer, spending at most POINT_BUFFER_SIZE points per
 * pass, and merges each finished chunk into a persistent frame buffer. It then draws that buffer,
 * plus any part-drawn chunk, over the image, clipped to the crop rect. onImageRectChanged must
 * give bounds a size before glSetup can succeed or a touch can be mapped.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import android.opengl.GLES20
import android.widget.Toast

import androidx.annotation.AnyThread
import androidx.annotation.MainThread

import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.ImageShape
import com.renratro.android.obfuscated.ImageTexture
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.PaintChunk
import com.renratro.android.obfuscated.PaintChunkDrawer
import com.renratro.android.obfuscated.RelativeContext
import com.renratro.android.obfuscated.ShapeDrawProgram
import com.renratro.android.obfuscated.StageShape
import com.renratro.android.obfuscated.StringResources
import com.renratro.android.obfuscated.TouchEvent
import com.renratro.android.obfuscated.SpriteMatrix

import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.model.state.manager.StateObservable

import kotlin.math.roundToInt

/**
 * Listens to Painting only between onAttachedToUI and onDetachedFromUI, so chunk changes request
 * renders only while attached.
 */
open class PaintGlLayer(stateHandler: StateHandler, val brushSettings: BrushSettings) :
  GlLayerBase(stateHandler), Painting.Callback {
    /**
     * Resolved on first use, which is normally in onDrawLayer through transformSettings.
     */
    private val transformSettingsProvider: StateObservable by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    val transformSettings
        get() = transformSettingsProvider as TransformSettings

    val painting
        get() = brushSettings.painting

    /**
     * Screen-space image rect copied in onImageRectChanged; it stays empty until then, and glSetup
     * refuses to run while it is.
     */
    val bounds: Rect = RectRecycler.obtain(0, 0, 0, 0)
    /**
     * When true, the next draw clears the frame buffer and restarts from the first chunk.
     */
    private var needsRedraw = true
    private val pointBuffer = floatArrayOf(0f, 0f)
    /**
     * A one-element array so drawChunk can lower the per-pass point budget in place; a negative
     * value afterwards means the budget ran out mid-chunk.
     */
    private val remainingCount = intArrayOf(POINT_BUFFER_SIZE)
    /**
     * True from the first touch that starts a chunk until the event with action 1 ends it.
     */
    private var strokeActive = false

    init {
        painting.paintChunks.lock()
        painting.paintChunks.size
        painting.paintChunks.unlock()
    }

    @MainThread
    override fun onShowStateChanged(showState: EditorShowState) {
        super.onShowStateChanged(showState)
    }

    /**
     * A removal needs a full redraw because the frame buffer already holds the removed chunk's
     * pixels, while an addition is drawn on top from chunkIndex onward.
     */
    override fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk) {
        needsRedraw = true
        requestRender()
    }

    override fun onChunkAdded(painting: Painting, newChunk: PaintChunk) {
        requestRender()
    }

    override fun onPointsAdded(painting: Painting) {
        requestRender()
    }

    /**
     * Any two instances of exactly PaintGlLayer are equal whatever their state; subclass instances
     * never equal them.
     */
    override fun equals(other: Any?) = other != null && PaintGlLayer::class.java == other::class.java

    override fun doRespondOnClick(event: TouchEvent): Boolean {
        return false
    }

    override fun onChunksReplaced(painting: Painting) {
        val size = painting.paintChunks.let {
            it.lock()
            try {
                it.size
            } finally {
                it.unlock()
            }
        }

        // A redraw is forced only if the list shrank to chunkIndex or below. For example, with
        // chunkIndex 3, a new size of 3 redraws, while a size of 5 resumes at chunk 3.
        if (size <= chunkIndex) {
            needsRedraw = true
        }
        requestRender()
    }

    override fun glSetup(): Boolean {
        if (bounds.isEmpty) {
            return false
        }

        needsRedraw = true
        chunkIndex = 0

        glDrawScissor = GlClearScissor()
        glDisplayScissor = GlClearScissor()
        shapeDrawProgram = ShapeDrawProgram()
        textureParameters = ImageTexture().apply { setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE) }

        run {
            // width needs to be a multiple of 8
            val widthOffset = bounds.width() % 8
            // For example, width 1003 gives 1003 % 8 = 3 and padding 5, while width 1000 gives (8
            // - 0) % 8 = 0.
            widthPadding = (8 - widthOffset) % 8
            val ratio = bounds.width() / bounds.height().toFloat()
            var width = bounds.width()
            var height = bounds.height()

            // For example, bounds 6000x3000 with a max texture size of 4096 give width 4096 and
            // height 2048 by the aspect ratio. The height check below works the same way for tall
            // images.
            if (width > GlTexture2.maxTextureSize()) {
                width = GlTexture2.maxTextureSize()
                        .coerceAtMost(4096)
                height = (width / ratio).roundToInt()
            }

            if (height > GlTexture2.maxTextureSize()) {
                height = GlTexture2.maxTextureSize()
                        .coerceAtMost(4096)
                width = (height * ratio).roundToInt()
            }

            // Bounds are scaled by buffer width over bounds width, so chunk points land in buffer
            // pixels; 4096 / 6000 is about 0.683.
            relativeBufferContext = MultiRect.obtain(bounds).let { multiRect ->
                multiRect.scale(width / bounds.width().toFloat())
                multiRect.toRect().also { multiRect.recycle() }
            }.let { RelativeContext(it) }

            frameBufferTexture = GlFrameBufferTexture(width, height).apply {
                setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
            }
            chunkBufferTexture = GlFrameBufferTexture(width, height).apply {
                setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
            }

            // Padded width over real width, for example 1008 / 1003, about 1.005. The x vertex
            // coordinates run to this value rather than 1.
            val xRatio = (bounds.width() + (8 - bounds.width() % 8) % 8) / bounds.width().toFloat()
            val textureCoordinates = floatArrayOf(
                    0f, 1f,
                    0f, 0f,
                    1f, 1f,
                    1f, 0f
            )
            StageShape.adjustTextureCoordinates(textureCoordinates, 1f, 1f)
            PERMANENT_TRANSFORMATION.setVertexMapping(
                    floatArrayOf(
                            0f, 0f,
                            0f, 1f,
                            xRatio, 0f,
                            xRatio, 1f
                    ),
                    textureCoordinates
            )
        }

        paintChunkDrawer = PaintChunkDrawer().apply { setup() }

        imageShape = ImageShape(false)
        stageShape = StageShape(true)

        return true
    }

    /**
     * Progress within the current chunk, as returned by drawChunk. A value of 0 means the chunk
     * has not started, so the chunk buffer is cleared when rendering begins.
     */
    private var drawProgress = 0f
    private var chunkIndex = 0

    private var drawnPointCount = 0
    /**
     * Set once the overflow toast has been shown, so it appears only once; a later first touch
     * with capacity clears it.
     */
    private var bufferOverflow = false

    @AnyThread
    fun hasBufferCapacity(): Boolean = true

    override fun onDrawLayer(requested: LayerRequest) {
        glDrawScissor.enable()
        val chunkList = painting.paintChunks.apply { lock() }
        var up = false
        try {

            // The frame buffer is cleared and chunkIndex always ends at 0. For example, index 5
            // with size 3 is clamped to 2 and counted down to 0, and size 0 clamps to -1, which
            // the floor lifts back to 0.
            if (needsRedraw) {
                drawProgress = 0f

                frameBufferTexture.apply {
                    try {
                        startRendering(true, 0)
                        chunkIndex = chunkIndex.coerceAtMost(chunkList.size - 1)
                        while (chunkIndex > 0) {
                            chunkIndex--
                        }
                        chunkIndex = chunkIndex.coerceAtLeast(0)

                        needsRedraw = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        stopRendering()
                    }
                }

            }

            // Every pass starts with a fresh point budget.
            remainingCount[0] = POINT_BUFFER_SIZE

            // Draw pending chunks into the frame buffer, limited to POINT_BUFFER_SIZE points per pass
            while (chunkIndex < chunkList.size) {
                val paintingChunk: PaintChunk = chunkList[chunkIndex]

                paintChunkDrawer.setChunk(paintingChunk, relativeBufferContext)

                chunkBufferTexture.startRendering(drawProgress == 0f)

                drawProgress = paintChunkDrawer.drawChunk(PERMANENT_TRANSFORMATION, drawProgress, remainingCount)

                // The pass stops when the budget runs out or on the last chunk. That chunk stays
                // in the chunk buffer with its drawProgress kept, so points added to it later
                // resume from there instead of being drawn again.
                if (remainingCount[0] < 0 || chunkIndex >= chunkList.size - 1) {
                    drawnPointCount += POINT_BUFFER_SIZE - remainingCount[0]
                    chunkBufferTexture.stopRendering()
                    up = remainingCount[0] < 0

                    break
                }

                // The finished chunk is merged into the frame buffer as a full-buffer triangle
                // strip, and the next chunk starts from zero progress.
                drawProgress = 0f
                chunkIndex++
                drawnPointCount += POINT_BUFFER_SIZE - remainingCount[0]
                chunkBufferTexture.stopRendering()

                frameBufferTexture.apply {
                    try {
                        try {
                            startRendering(false, 0)
                            stageShape.enable(paintChunkDrawer.prepareProgram(chunkBufferTexture))
                            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
                            stageShape.disable()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } finally {
                        stopRendering()
                    }
                }
            }

            run {
                MultiRect.obtain(bounds).also {
                    // Widening by widthPadding matches the padded texture width, so the frame
                    // buffer maps onto the image without horizontal stretch.
                    it.setRight(it.getRight() + widthPadding)
                    imageShape.updateShape(it, requested.transformation, requested.stage())
                }.recycle()
                transformSettings.obtainTransformedCropRect(requested.transformation).also {
                    glDisplayScissor.setClip(it, requested.stage())
                }.recycle()

                glDisplayScissor.enable()
                imageShape.enable(shapeDrawProgram)
                shapeDrawProgram.setUniformTexture(frameBufferTexture)
                imageShape.draw()
                imageShape.disable()

                // A part-drawn chunk exists only in the chunk buffer, so it is drawn on top
                // separately.
                if (drawProgress != 0f) {
                    imageShape.enable(paintChunkDrawer.prepareProgram(chunkBufferTexture))
                    imageShape.draw()
                    imageShape.disable()
                }
                glDisplayScissor.disable()
            }
        } finally {
            // Unlocked in finally so a failed draw never leaves the chunk list locked for the
            // callbacks.
            chunkList.unlock()
        }

        // The budget ran out, so the layer marks itself dirty and requests another frame to
        // continue drawing.
        if (up) {
            markDirty()
            requestRender()
        }

        glDisplayScissor.disable()
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        painting.removeCallback(this)

        super.onDetachedFromUI(stateHandler)
    }

    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        painting.addCallback(this)
    }

    private lateinit var textureParameters: ImageTexture
    private lateinit var shapeDrawProgram: ShapeDrawProgram
    var widthPadding = 0
    private lateinit var relativeImageContext: RelativeContext
    private lateinit var relativeBufferContext: RelativeContext
    lateinit var chunkBufferTexture: GlFrameBufferTexture
    private lateinit var frameBufferTexture: GlFrameBufferTexture
    private lateinit var imageShape: ImageShape
    private lateinit var stageShape: StageShape
    private lateinit var glDrawScissor: GlClearScissor
    private lateinit var glDisplayScissor: GlClearScissor
    private lateinit var paintChunkDrawer: PaintChunkDrawer


    @MainThread
    override fun onMotionEvent(event: TouchEvent) {
        // Touches are ignored unless the brush tool is selected.
        if (!brushSettings.isSelected)
            return

        if (event.isFirstTouch()) {
            if (!hasBufferCapacity()) {
                if (!bufferOverflow) {
                    Toast.makeText(AppContextHolder.getAppContext(), StringResources.pesdk_brush_text_bufferOverflowWarning, Toast.LENGTH_SHORT).show()
                    bufferOverflow = true
                }
                return
            }

            bufferOverflow = false
            // Any still-open chunk is closed first, so each stroke gets its own chunk with the
            // current brush config.
            painting.endOpenChunk()
            painting.startChunk(brushSettings.getBrushConfig())

            strokeActive = true
        }

        if (!bufferOverflow && strokeActive) {
            event.readPosition(pointBuffer)
            // relativeImageContext is set only in onImageRectChanged, so a touch before that call
            // fails on the uninitialized field.
            relativeImageContext.mapPoints(pointBuffer)
            painting.addPoint(pointBuffer)


            // Action code 1 ends the stroke, and refresh runs only if endChunk reports success.
            if (event.getAction() == 1) {
                if (painting.endChunk()) {
                    refresh()
                }
                strokeActive = false
            }

            requestRender()
        }
    }

    open fun syncWithPainting() {
        // Closing an open chunk counts as a replacement, which may force a redraw if the list is
        // now shorter than chunkIndex.
        if (painting.endOpenChunk()) {
            onChunksReplaced(painting)
        }
    }

    open fun refresh() {
        requestRender()
    }

    @MainThread
    override fun onImageRectChanged(rect: Rect) {
        relativeImageContext = RelativeContext(rect)
        bounds.set(rect)

        requestRender()
    }

    companion object {

        /**
         * Mutable and shared by all instances; it is the per-pass point budget that bounds the
         * work done in one draw.
         */
        var POINT_BUFFER_SIZE = 5000

        val PERMANENT_TRANSFORMATION: SpriteMatrix = SpriteMatrix.permanent()
    }
}
