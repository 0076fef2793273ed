/*
 * A GL-backed editor view that renders the preview through a RoxRenderer, draws showState's UI
 * elements on top, and turns touch input into image zoom and pan, layer picking, or gestures
 * forwarded to one layer. Attaching a StateHandler registers the view as showState.glGround and
 * pulls in the current transformation and background colour. Attaching and size changes push the
 * stage size to layer GL objects while holding the layerListSettings read lock.
 * uiSafeTransformation is written on the main thread and copied into glSafeTransformation at the
 * start of each worker-thread frame, so GL code reads a per-frame snapshot. Render requests go
 * through queueRender and renderIfReady, and renderFrame may hand a captured bitmap out through
 * the companion flags.
 */
package ly.img.android.pesdk.backend.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.GlBaseView
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.NumberClamp
import com.renratro.android.obfuscated.R
import com.renratro.android.obfuscated.ViewIds
import com.renratro.android.obfuscated.ResourceUtils
import com.renratro.android.obfuscated.RoxOperation
import com.renratro.android.obfuscated.RoxRenderer
import com.renratro.android.obfuscated.SpriteMatrix
import com.renratro.android.obfuscated.TouchEvent
import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import java.util.Objects
import kotlin.math.max
import kotlin.math.min

open class GlGround @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GlBaseView(context, attrs, defStyleAttr), RoxRenderer.Listener {

    /**
     * Set by enableBackgroundRender; renderFrame clears it on the first frame after export stops,
     * so it cannot outlive an export.
     */
    override var allowBackgroundRender: Boolean = false

    // Handle layer editing inside here
    private var startTranslateX = 0f
    private var startTranslateY = 0f
    /**
     * Value of currentScale when the current zoom or pan gesture began; the pinch's deltaScale
     * multiplies this, not the live scale.
     */
    private var startScale = 0f
    /**
     * Pan offset in stage units, kept within the scroll limits computed in handleTouch and
     * subtracted from the stage centre to place the pivot.
     */
    private var translateX = 0f
    private var translateY = 0f

    /**
     * True while a layer owns the gesture, so the other touch branches send notifyLayerTouchEnd
     * once before taking over.
     */
    private var layerTouchActive = false
    /**
     * Zoom and pan mode of the previous event; handleTouch compares them with the current event to
     * detect a mode change partway through a gesture.
     */
    private var lastSingleTouch = false
    private var lastMultiTouch = false

    var roxOperator: RoxRenderer? = null
    /**
     * Written on the main thread from showState; touch wrapping uses it directly, while rendering
     * reads a copy.
     */
    var uiSafeTransformation: SpriteMatrix = SpriteMatrix.permanent()
    /**
     * Snapshot taken at the start of renderFrame, used by captureBitmap to locate the image rect
     * in the frame it just rendered.
     */
    var glSafeTransformation: SpriteMatrix = SpriteMatrix.permanent()
    /**
     * View bounds set in onSizeChanged; initRoxOperator refuses to build a renderer while either
     * side is zero.
     */
    var stage = Rect()
    private var backgroundColor = floatArrayOf(0f, 0f, 0f, 1f)
    /**
     * Float.MIN_VALUE marks "not yet set"; only the first onSizeChanged assigns it.
     */
    private var aspectRatio: Float = Float.MIN_VALUE

    /**
     * These lookups need a StateHandler to be attached before their first access.
     */
    private val editorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) as EditorSaveState }
    private val layerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) as LayerListSettings }
    private val transformSettings by lazy { stateHandler.getStateModel(TransformSettings::class.java) as TransformSettings }


    init {
        id = ViewIds.glGroundView
    }

    /**
     * Takes the RGBA clear colour from the given settings and queues a frame so the new colour is
     * shown.
     */
    fun updateFromLayerSettings(layerListSettings: LayerListSettings) {
        backgroundColor = layerListSettings.getBackgroundColorRgba()
        queueRender()
    }

    /**
     * Detaches the GL object of every layer while holding the read lock, then unregisters this
     * view from showState.
     */
    override fun detachStateHandler(stateHandler: StateHandler) {
        super.detachStateHandler(stateHandler)

        layerListSettings.acquireReadLock()
        try {
            layerListSettings.getLayers().forEach {
                it.getGlLayer()?.detach()
            }
        } finally {
            layerListSettings.releaseReadLock()
        }

        showState.glGround = null
    }

    /**
     * super runs first so showState and stateHandler are usable by the steps below.
     */
    override fun attachStateHandler(stateHandler: StateHandler) {
        super.attachStateHandler(stateHandler)

        showState.glGround = this
        // The obtained transformation is copied into uiSafeTransformation and recycled at once, so
        // only the copy is kept.
        showState.obtainTransformation().also {
            uiSafeTransformation.set(it)
            it.recycle()
        }

        backgroundColor = stateHandler.getStateModel(LayerListSettings::class.java).getBackgroundColorRgba()

        // Calls needsResize on every layer; updateLayerSizes then applies the stage size to the
        // layers that need it, but only once isReady() is true.
        layerListSettings.acquireReadLock()
        try {
            layerListSettings.getLayers().forEach {
                it.getGlLayer()?.needsResize()
            }
        } finally {
            layerListSettings.releaseReadLock()
        }

        updateLayerSizes()
        queueRender()
    }

    /**
     * Any two GlGround instances of the same runtime class compare equal; hashCode is based on the
     * class as well, so the two stay consistent.
     */
    override fun equals(other: Any?) = other != null && javaClass == other.javaClass

    override fun hashCode() = javaClass.hashCode()

    @WorkerThread
    override fun initRoxOperator(): Boolean {
        // Returns false, so no renderer is built, until the stage has a positive size and
        // showState.getVisibilityRect() is wider than 1.
        if (stage.width() <= 0 || stage.height() <= 0) return false
        if (showState.getVisibilityRect().width() <= 1) return false

        // Preview operations from showState come first, then the export stack loaded from the
        // resource array is appended; registering this view as listener routes renderer requests
        // into queueRender.
        roxOperator = RoxRenderer(Objects.requireNonNull(stateHandler)).apply {
            setOperations(*showState.getPreviewOperations())
            addOperations(*ResourceUtils.loadClassArray(R.array.imgly_operator_export_stack, RoxOperation::class.java))
            setListener(this@GlGround)
        }
        return true
    }

    @WorkerThread
    override fun setupGlState() {
        // Fixed state for the whole renderer: no blending, dithering, culling, polygon offset or
        // sample coverage, and a clear to the background colour before the first frame.
        GLES20.glDisable(GLES20.GL_BLEND)
        GLES20.glDisable(GLES20.GL_DITHER)
        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL)
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE)

        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST)
        GlClearScissor.shared.clear(
                backgroundColor[0],
                backgroundColor[1],
                backgroundColor[2],
                backgroundColor[3]
        )
        renderFrame()
    }

    @AnyThread
    override fun onRenderRequested() {
        queueRender()
    }

    @AnyThread
    override fun renderIfReady(force: Boolean) {
        // Rendering also proceeds when the view is not ready, as long as editorSaveState.exporting is
        // true.
        if (isReady() || editorSaveState.exporting) {
            super.renderIfReady(force)
        }
    }

    @WorkerThread
    open fun renderFrame() {
        // Snapshot first, so a main-thread transformation change during this frame does not mix
        // two transformations.
        glSafeTransformation.set(uiSafeTransformation)

        // The background render mode holds only while editorSaveState.exporting is true. Once n() is
        // false, the flag is cleared and this frame takes the full path.
        if (allowBackgroundRender && !editorSaveState.exporting) {
            allowBackgroundRender = false
        }

        // The background path skips showState.notifyPreviewRendered() and frame capture.
        if (allowBackgroundRender) {
            // The background path skips preview notification and capture, so exports can render
            // without updating the on-screen preview state.
            roxOperator!!.render(false)
        } else {
            roxOperator!!.render(true)

            showState.notifyPreviewRendered()

            // captureNextFrame is not cleared here; every full frame overwrites capturedBitmap
            // while the flag stays true.
            if (captureNextFrame) capturedBitmap = captureBitmap()
        }
    }

    /**
     * Has effect only while editorSaveState.exporting is true; otherwise the next renderFrame
     * clears it again.
     */
    open fun enableBackgroundRender() {
        allowBackgroundRender = true
    }

    fun refreshOutput() {
        refreshView()
    }

    fun releaseOutput() {
        releaseView()
    }

    /**
     * GL content is drawn by super first, then each UI element in list order, so later elements
     * paint over earlier ones.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        showState.getUiElements().apply {
            @Suppress("ForEachParameterNotUsed")
            forEach {
                it.draw(canvas)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // For example, a first size of 1080x1920 stores 0.5625, and that value stays after any
        // later resize.
        aspectRatio = if (aspectRatio == Float.MIN_VALUE) w / h.toFloat() else aspectRatio
        stage.set(0, 0, w, h)

        layerListSettings.acquireReadLock()
        try {
            layerListSettings.getLayers().forEach {
                // Every layer with a GL object receives the new stage size at once, while the lock
                // keeps the layer list from changing.
                it.getGlLayer()?.applySize(stage.width(), stage.height())
            }
        } finally {
            layerListSettings.releaseReadLock()
        }
    }

    @AnyThread
    open fun queueRender() {
        renderIfReady(false)
    }

    @AnyThread
    open fun requestRedraw() {
        queueRender()
    }

    @MainThread
    open fun updateFromShowState(showState: EditorShowState) {
        // Same copy-then-recycle pattern as attachStateHandler, followed by a new frame so the
        // preview follows the show state.
        showState.obtainTransformation().also {
            uiSafeTransformation.set(it)
            it.recycle()
        }

        queueRender()
    }

    @SuppressLint("ClickableViewAccessibility")
    @MainThread
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The wrapping uses a copy of the transformation, which is recycled right after wrapping;
        // the wrapped event is recycled once handleTouch returns.
        val screenSafeUV: SpriteMatrix = uiSafeTransformation.obtainCopy()
        val ev = TouchEvent.wrap(event, screenSafeUV)
        screenSafeUV.recycle()
        val ret = handleTouch(ev)
        ev.recycle()
        return ret
    }

    @WorkerThread
    open fun captureBitmap(): Bitmap {
        // The lazily created frame buffer texture is reused for every capture and resized to the
        // view's current size.
        val tempTexture = captureTexture

        GlTexture2.setTextureParameters(
                tempTexture,
                GLES20.GL_LINEAR
        )
        tempTexture.resize(width, height)

        // The render goes into the reused capture texture. stopRendering() runs in the finally even if rendering
        // throws. An exception is only printed, and the texture is read afterwards anyway.
        try {
            tempTexture.startRendering(true, 0)
            roxOperator!!.render(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            tempTexture.stopRendering()
        }

        MultiRect.obtain().also {
            showState.getImageRect(glSafeTransformation, it)
            val r = it.toRect()

            val left = r.left
            // GL rows count from the bottom, so the top is flipped: with a stage height of 1000
            // and an image bottom at 800, reading starts at row 200.
            val top = stage.height() - r.bottom
            val width = r.width()
            val height = r.height()

            RectRecycler.recycleRect(it)
            RectRecycler.release(r)
            // readFrameBuffer chooses between only the image rect and the whole texture.
            return if (readFrameBuffer) {
                tempTexture.toBitmap(left, top, width, height)
            } else {
                tempTexture.toBitmap()
            }
        }
    }

    @MainThread
    fun ensureMinZoom() {
        // Only a zoom below 1.01 triggers showState.refreshStage(true).
        if (showState.getZoom() < 1.01f) {
            showState.refreshStage(true)
        }
    }

    @MainThread
    open fun handleTouch(event: TouchEvent): Boolean {
        // Each mode counts only when showState enables it; single and multi touch also need
        // exactly one or two pointers.
        val localIsSingleTouch = showState.isTouchModeOn(EditorShowState.TOUCH_SINGLE) && event.pointerCount() == 1
        val localIsMultiTouch = showState.isTouchModeOn(EditorShowState.TOUCH_MULTI) && event.pointerCount() == 2
        val localIsLayerSelect = showState.isTouchModeOn(EditorShowState.TOUCH_LAYER_PICK) && event.isLayerPick
        val localIsReset = showState.isTouchModeOn(EditorShowState.TOUCH_RESET) && event.isResetTap

        // When the last event panned or zoomed and this one does neither, for example a third
        // finger arrives, events are absorbed until gesture end, which closes the gesture once.
        if ((lastMultiTouch || lastSingleTouch) && !localIsMultiTouch && !localIsSingleTouch) {
            // One of the touch and gesture state changed, send gesture end and clean up
            if (event.isGestureEnd) {
                // End gesture with clean touch lock
                if (layerTouchActive) {
                    layerTouchActive = false
                    showState.notifyLayerTouchEnd()
                }
                showState.notifyTouchEnd()
                lastSingleTouch = false
                lastMultiTouch = false
            }
            return true
        }

        lastSingleTouch = localIsSingleTouch
        lastMultiTouch = localIsMultiTouch

        when {
            // Priority order: reset tap, then layer pick, then zoom and pan, then forwarding to a
            // layer.
            localIsReset -> {
                showState.resetToFit()
            }

            localIsLayerSelect -> {
                if (layerTouchActive) {
                    // end the layer transform
                    layerTouchActive = false
                    showState.notifyLayerTouchEnd()
                }
                var selectSettings: AbsLayerSettings? = null
                layerListSettings.acquireReadLock()
                try {
                    // Get the highest layer reversed
                    for (i in layerListSettings.getLayers().indices.reversed()) {
                        val layerSettings = layerListSettings.getLayers()[i]

                        if (layerSettings.getGlLayer()?.tryStartTouch(event) == true) {
                            selectSettings = layerSettings
                            break
                        }
                    }
                } finally {
                    layerListSettings.releaseReadLock()
                }
                layerListSettings.setSelectedLayer(selectSettings)
            }

            localIsSingleTouch || localIsMultiTouch -> {
                if (layerTouchActive) {
                    layerTouchActive = false
                    // end the layer transform
                    showState.notifyLayerTouchEnd()
                }
                // Gesture start only records the baseline; later moves are computed relative to
                // it, so small per-event errors do not build up.
                if (event.isGestureStart) {
                    startTranslateX = translateX
                    startTranslateY = translateY
                    startScale = currentScale
                } else {
                    val startToCurrentEvent = event.obtainTransformDifference()
                    val fingerEventZoom = event.screenEvent.obtainTransformDifference()

                    val stageRect = MultiRect.obtain().also {
                        showState.getStageRect(it)
                    }
                    val cropRect = transformSettings.obtainCropRect()
                    // Clamped to [1, maxZoom]: a start scale of 2 with a pinch delta of 1.5 gives
                    // 3.
                    currentScale = NumberClamp.clamp(fingerEventZoom.deltaScale * startScale, 1f, maxZoom)

                    // Compute the scale used to fit the image on the stage
                    val imageFitScale = max(0.001f, min(
                            stageRect.width() / cropRect.width(),
                            stageRect.height() / cropRect.height()
                    ))

                    val imageScale = currentScale * imageFitScale
                    // With imageScale 3 × 0.5 = 1.5, the crop is 3000 wide on a 1000 stage, so x
                    // may pan ±1000; an image smaller than the stage gets 0, which locks panning
                    // on that axis.
                    val xScrollMax = max(
                            (cropRect.width() * imageScale - stageRect.width()) / 2f, 0f)
                    val yScrollMax = max(
                            (cropRect.height() * imageScale - stageRect.height()) / 2f, 0f)

                    // Finger movement is subtracted, so the image follows the finger as the pivot
                    // offset moves the other way.
                    translateX = NumberClamp.clamp(startTranslateX - fingerEventZoom.deltaX, -xScrollMax, xScrollMax)
                    translateY = NumberClamp.clamp(startTranslateY - fingerEventZoom.deltaY, -yScrollMax, yScrollMax)
                    // The crop centre is pinned to the stage centre shifted by the pan offset.
                    pivotPoint[0] = cropRect.centerX()
                    pivotPoint[1] = cropRect.centerY()
                    pivotOffset[0] = stageRect.centerX() - translateX
                    pivotOffset[1] = stageRect.centerY() - translateY
                    showState.setTransformation(imageScale, pivotPoint, pivotOffset)
                    startToCurrentEvent.recycle()
                    cropRect.recycle()
                    stageRect.recycle()
                }
            }

            else -> {
                // only one layer can get touch events
                if (event.isGestureStart) {
                    showState.notifyLayerTouchStart()
                }

                // Only the layer returned by getActiveOrSelectedLayer() gets the event. When there is none,
                // layerTouchActive is left unchanged.
                layerListSettings.getActiveOrSelectedLayer()?.getGlLayer()?.let {
                    layerTouchActive = true
                    it.handleTouch(event)
                }

                if (event.isGestureEnd) {
                    showState.notifyTouchEnd()
                }
            }
        }

        // Every gesture end resets all gesture state, whichever branch ran.
        if (event.isGestureEnd) {
            layerTouchActive = false
            lastSingleTouch = false
            lastMultiTouch = false
        }

        return true
    }

    @MainThread
    override fun invalidate() {
        super.invalidate()
    }

    override fun postInvalidate() {
        super.postInvalidate()
    }

    /**
     * Reused on every pan or zoom move instead of allocating new arrays.
     */
    private val pivotPoint = FloatArray(2)
    private val pivotOffset = FloatArray(2)

    /**
     * No-op until isReady(); only layers reporting needsResize receive the current stage size.
     */
    fun updateLayerSizes() {
        if (isReady()) {
            layerListSettings.acquireReadLock()
            try {
                layerListSettings.getLayers().forEach {
                    it.getGlLayer()?.apply {
                        if (needsResize()) applySize(stage.width(), stage.height())
                    }
                }
            } finally {
                layerListSettings.releaseReadLock()
            }
        }
    }

    /**
     * Zoom relative to the fitted scale; 1 means the crop exactly fits the stage.
     */
    private var currentScale = 1.0f

    private val captureTexture by lazy { GlFrameBufferTexture() }


    companion object {
        /**
         * Volatile because these are set from other threads and read on the GL thread during
         * renderFrame and captureBitmap.
         */
        @JvmField
        @Volatile
        var captureNextFrame = false

        @JvmField
        @Volatile
        var readFrameBuffer = false

        @JvmField
        @Volatile
        var capturedBitmap: Bitmap? = null

        /**
         * Upper bound for currentScale in pinch zoom; it is shared by all instances.
         */
        @JvmField
        var maxZoom = 30f
    }
}
