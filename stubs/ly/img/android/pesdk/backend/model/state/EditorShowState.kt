/*
 * Stand-in for the photo editor engine (no registry serves it): what the editor's preview shows and
 * how (the stage on screen, the image's transformation on it, the touch modes, the UI state of the
 * selected layer). Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.RoxOperation
import com.renratro.android.obfuscated.SpriteMatrix
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation
import ly.img.android.pesdk.backend.views.GlGround
import kotlin.math.min

/**
 * The stage is the preview's place on screen; the visibility rect the part of it the image may fill.
 * The image is shown fitted into the visibility rect, scaled further by the zoom about a pivot.
 */
class EditorShowState : ImglyState() {
    /** The view that renders the preview; null while the editor has no screen (a background export). */
    @Volatile
    var glGround: GlGround? = null

    /** Whether the preview is shown and the source may be loaded for it. */
    var isLoaded = false
        private set

    private val stage = Rect()
    private val visibility = Rect()
    private val transformation = Matrix()
    private var zoom = 1f
    private var layerUiState = D
    private var touchModes = TOUCH_SINGLE or TOUCH_MULTI or TOUCH_LAYER_PICK or TOUCH_RESET
    private val uiElements = ArrayList<UiElement>()

    /** Something the preview draws over the image (handles, guides). */
    interface UiElement {
        fun draw(canvas: Canvas)
    }

    fun setVisibilityRect(left: Int, top: Int, right: Int, bottom: Int) {
        visibility.set(left, top, right, bottom)
        fitImage()
    }

    /** The preview is on screen: the source loads for it. */
    fun onPreviewShown() {
        isLoaded = true
        dispatchEvent("EditorShowState.IS_LOADED")
        getStateModel(LoadState::class.java).onShowStateChanged(this)
    }

    /** The stage's place on screen; the whole stage is visible. */
    fun setStageRect(x: Int, y: Int, width: Int, height: Int) {
        stage.set(x, y, x + width, y + height)
        visibility.set(0, 0, width, height)
    }

    /** The stage changed: the image is fitted anew. */
    fun onStageResized() {
        fitImage()
        dispatchEvent("EditorShowState.STAGE_RESIZE")
    }

    fun onPause() {
        isLoaded = false
        dispatchEvent("EditorShowState.PAUSE")
    }

    fun onResume() {
        isLoaded = true
        dispatchEvent("EditorShowState.RESUME")
    }

    fun onRelease() {
        isLoaded = false
        glGround = null
        dispatchEvent("EditorShowState.RELEASE")
    }

    /** The visibility rect. */
    fun getVisibilityRect(): Rect = visibility

    /** The stage, at the origin. */
    fun getStageRect(): Rect = Rect(0, 0, stage.width(), stage.height())

    /** The stage into [rect]. */
    fun getStageRect(rect: MultiRect) {
        rect.set(0f, 0f, stage.width().toFloat(), stage.height().toFloat())
    }

    /** The image's full rect in image pixels, into [rect]. */
    fun getImageRect(rect: MultiRect) {
        val size = getStateModel(LoadState::class.java).getSourceSize()
        rect.set(0f, 0f, size.width.toFloat(), size.height.toFloat())
    }

    /** The image's rect on the stage under [transformation], into [rect]. */
    fun getImageRect(transformation: Matrix, rect: MultiRect) {
        getImageRect(rect)
        transformation.mapRect(rect)
    }

    /** The image-to-stage transformation, to be recycled by the caller. */
    fun obtainTransformation(): SpriteMatrix = SpriteMatrix.obtain().also { it.set(transformation) }

    /** The operations that draw the preview on screen. */
    fun getPreviewOperations(): Array<Class<out RoxOperation>> = arrayOf(RoxScreenOperation::class.java)

    /** A preview frame was rendered. */
    fun notifyPreviewRendered() = dispatchEvent("EditorShowState.PREVIEW_RENDERED")

    fun getUiElements(): List<UiElement> = uiElements

    /** The zoom over the fitted image. */
    fun getZoom(): Float = zoom

    /** Back to the fitted image. */
    fun refreshStage(@Suppress("UNUSED_PARAMETER") animated: Boolean) {
        zoom = 1f
        fitImage()
    }

    /** Whether the touch mode [mode] is on. */
    fun isTouchModeOn(mode: Int): Boolean = touchModes and mode != 0

    /** Sets the transformation: [scale] about [pivot] of the image, which lands on [pivotOffset] of the stage. */
    fun setTransformation(scale: Float, pivot: FloatArray, pivotOffset: FloatArray) {
        val size = getStateModel(LoadState::class.java).getSourceSize()
        val fit = fitScale(size.width, size.height)
        zoom = if (fit > 0f) scale / fit else 1f
        transformation.setScale(scale, scale)
        transformation.postTranslate(pivotOffset[0] - pivot[0] * scale, pivotOffset[1] - pivot[1] * scale)
        dispatchEvent("EditorShowState.TRANSFORMATION")
    }

    fun notifyLayerTouchStart() = dispatchEvent("EditorShowState.LAYER_TOUCH_START")

    fun notifyLayerTouchEnd() = dispatchEvent("EditorShowState.LAYER_TOUCH_END")

    fun notifyTouchEnd() = dispatchEvent("EditorShowState.TOUCH_END")

    /** A reset tap: back to the fitted image. */
    fun resetToFit() = refreshStage(true)

    /** Shows [rect] of the image fitted into the visibility rect. */
    fun fitToRect(@Suppress("UNUSED_PARAMETER") rect: android.graphics.RectF, animated: Boolean) = refreshStage(animated)

    /** The image's rect on the stage, to be recycled by the caller. */
    fun obtainVisibleImageRect(): MultiRect = MultiRect.obtain().also { getImageRect(transformation, it) }

    /** Shows the UI state [uiState] of the selected layer's tool. */
    fun setLayerUiState(uiState: Int) {
        if (layerUiState != uiState) {
            layerUiState = uiState
            dispatchEvent("EditorShowState.LAYER_UI_STATE")
        }
    }

    private fun fitScale(width: Int, height: Int): Float =
        if (width <= 0 || height <= 0) 0f else min(visibility.width() / width.toFloat(), visibility.height() / height.toFloat())

    private fun fitImage() {
        val size = getStateModel(LoadState::class.java).getSourceSize()
        val scale = fitScale(size.width, size.height) * zoom
        val pivot = floatArrayOf(size.width / 2f, size.height / 2f)
        setTransformation(scale, pivot, floatArrayOf(visibility.exactCenterX(), visibility.exactCenterY()))
        dispatchEvent("EditorShowState.IMAGE_RECT")
    }

    companion object {
        /** The UI state of no selected layer. */
        const val D = 0
        /** The UI state of a selected overlay layer. */
        const val OVERLAY_LAYER = 3
        const val TOUCH_SINGLE = 1
        const val TOUCH_MULTI = 2
        const val TOUCH_LAYER_PICK = 4
        const val TOUCH_RESET = 8
    }
}
