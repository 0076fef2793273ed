/*
 * Draws the current frame asset as a GL texture over the image, and lets the user pan and zoom the
 * crop rect by touch. createFrame paints the frame into a bitmap and uploads it to frameTexture.
 * In preview this runs on the frameLoadThread worker, started from updateFrame. For other requests
 * onDrawLayer calls it directly at the request's size. onDrawLayer then draws that texture through
 * the opacity program. Touch handling records the crop state at gesture start, rewrites
 * transformSettings on each move and fits the stage at the end, while onDrawUI shades the canvas
 * outside the visible image.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.renratro.android.obfuscated.EmptyBitmaps
import com.renratro.android.obfuscated.FrameAsset
import com.renratro.android.obfuscated.GlImageTexture
import com.renratro.android.obfuscated.GlProgramFrameOpacity
import com.renratro.android.obfuscated.GlRect
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.OpacityUtils
import com.renratro.android.obfuscated.TouchEvent
import com.renratro.android.obfuscated.drawFrame

import kotlin.math.roundToInt

import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.RectRecycler
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Draws the selected frame on top of the image and darkens the area outside of the visible image.
 */
open class FrameGlLayer constructor(stateHandler: StateHandler, settings: FrameSettings) : GlLayerBase(stateHandler) {

    /**
     * Returns true if [other] is also a FrameGlLayer.
     */
    override fun equals(other: Any?): Boolean {
        // Only the class of other is checked, so any instance whose class is exactly FrameGlLayer
        // counts as equal, and subclass instances never do.
        return other != null && FrameGlLayer::class.java == other.javaClass
    }

    override fun hashCode(): Int {
        // Every instance returns the same class hash, which keeps hashCode consistent with equals.
        return FrameGlLayer::class.java.hashCode()
    }

    var frameSettings: FrameSettings = settings
    val transformSettings: TransformSettings by lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }

    /**
     * Set at gesture start and cleared at gesture end; it gates move handling in onMotionEvent and
     * picks the paint color in onDrawUI.
     */
    var dragging = false
    /**
     * Crop center and scale captured at gesture start, so each move is applied relative to them
     * and not to the previous move.
     */
    var startCenterX: Float = 0f
    var startCenterY: Float = 0f
    var startScale: Float = 0f

    val frameBounds = RectF()
    /**
     * The asset last applied; onDrawLayer reads it, and updateFrame and frameLoadThread replace
     * it.
     */
    var frame: FrameAsset = frameSettings.frameAsset()

    val paint = Paint()
    /**
     * Holds the crop rect as it was at gesture start; being permanent, it is reused across
     * gestures rather than recycled.
     */
    val tempRect: MultiRect = MultiRect.permanent()

    val frameRect: GlRect by GlLayerBase.GlObjectDelegate { GlRect() }
    val frameTexture: GlImageTexture by GlLayerBase.GlObjectDelegate { GlImageTexture.Factory.LINEAR() }
    val frameDrawProgram: GlProgramFrameOpacity by GlLayerBase.GlObjectDelegate { GlProgramFrameOpacity() }

    val frameLoadThread = object : ThreadUtils.WorkerThreadRunnable("FrameLoad") {

        // This lock is on the runnable object, while createFrame also locks the layer itself.
        @Synchronized
        override fun run() {
            val currentFrame = frameSettings.frameAsset()
            frame = currentFrame
            createFrame(currentFrame)
            requestRender()
        }
    }

    @AnyThread
    fun invalidateIfReady() {
        if (isGlReady()) {
            requestRender()
        }
    }

    @AnyThread
    fun updateIfReady() {
        if (isGlReady()) {
            updateFrame()
        }
    }


    @SuppressLint("WrongThread")
    @AnyThread
    @Synchronized
    fun updateFrame() {
        // A none asset is applied at once on the calling thread with an empty texture; any other
        // asset is built on the worker thread.
        val currentFrame = frameSettings.frameAsset()
        if (currentFrame.isNone()) {
            frame = currentFrame
            val bitmap = EmptyBitmaps.EMPTY_BITMAP
            frameTexture.setBitmap(bitmap)
            requestRender()
        } else {
            frameLoadThread.invoke()
        }
    }

    override fun onDrawLayer(requested: LayerRequest) {
        val currentFrame = frame
        if (currentFrame.isNone()) {
            return
        }

        // Preview draws into the transformed crop rect. Other requests first rebuild the bitmap
        // for the request's region and then cover that whole region.
        val clipBox: MultiRect =
                if (requested.isPreview()) {
                    transformSettings.obtainTransformedCropRect(requested.transformation)
                } else {
                    createFrame(currentFrame, requested)
                    MultiRect.obtain(requested.region)
                }
        val requestBox = requested.region

        frameDrawProgram.setUseExternalTexture(frameTexture.isExternalTexture())
        frameRect.setShape(clipBox, textureRect = requestBox)

        frameRect.enable(frameDrawProgram)
        frameDrawProgram.setUniformImage(frameTexture)
        frameDrawProgram.setUniformOpacity(OpacityUtils.toOpacity(frameSettings.frameOpacity()))
        frameRect.draw()
        frameRect.disable()

        // Both branches obtain a new rect, so it is recycled here in either case.
        clipBox.recycle()
    }

    override fun glSetup(): Boolean {
        // Loads the initial texture once GL is ready; setup always reports success.
        updateFrame()
        return true
    }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun onActivated() {
        super.onActivated()
        showState.refreshStage(true)
    }

    override fun onDeactivated() {
        super.onDeactivated()
        showState.refreshStage(true)
    }

    @MainThread
    override fun onMotionEvent(event: TouchEvent) {
        super.onMotionEvent(event)
        if (!isEnabled) return

        // A fresh crop rect is obtained for every event and recycled at the end of the method.
        val cropRect = transformSettings.obtainCropRect()

        when {
            event.isGestureEnd -> {
                dragging = false
                showState.fitToRect(cropRect, false)
            }
            event.isGestureStart -> {
                startCenterX = cropRect.centerX()
                startCenterY = cropRect.centerY()
                startScale = transformSettings.scaleFactor()
                tempRect.setFrom(cropRect)
                dragging = true
            }
            dragging -> {
                val diff = event.obtainTransformDifference()
                // Resetting from the snapshot makes each move absolute to the gesture start. For
                // example, start center x 500 with deltaX 30 gives center 470, so the crop moves
                // against the finger.
                cropRect.setFrom(tempRect)
                // Zooming in by diff.deltaScale shrinks the crop rect by the same factor, e.g. zoom 2
                // halves it.
                cropRect.scale(1f / diff.deltaScale)
                cropRect.setCenter(startCenterX - diff.deltaX, startCenterY - diff.deltaY)
                transformSettings.setCropRect(cropRect)
                transformSettings.setScaleFactor(startScale + diff.scaleDiff)
                diff.recycle()
                showState.refreshStage(false)
            }
        }
        cropRect.recycle()
    }

    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)

        if (!isEnabled) return

        // The shade color is activeColor while dragging and inactiveColor otherwise.
        paint.color = if (dragging) activeColor else inactiveColor
        paint.style = Paint.Style.FILL

        val width = canvas.width.toFloat()
        val height = canvas.height.toFloat()
        val stageRect = showState.obtainVisibleImageRect()

        // The four bands cover everything outside stageRect without overlap: full-width bands
        // above and below, and side bands spanning the image height.
        canvas.drawRect(0f, 0f, width, stageRect.getTop(), paint)
        canvas.drawRect(0f, stageRect.getTop(), stageRect.getLeft(), stageRect.getBottom(), paint)
        canvas.drawRect(stageRect.getRight(), stageRect.getTop(), width, stageRect.getBottom(), paint)
        canvas.drawRect(0f, stageRect.getBottom(), width, height, paint)

        stageRect.recycle()
    }

    override fun onViewRectChanged(rect: Rect) {
        // The preview bitmap is sized from the visible image rect, so a view change rebuilds the
        // frame.
        this.frameBounds.set(rect)
        if (isGlReady()) {
            updateFrame()
        }
        requestRender()
    }

    @WorkerThread
    @Synchronized
    fun createFrame(frame: FrameAsset, requested: LayerRequest? = null) {

        // Every rect obtained below is released at the end.
        if (!frame.isNone()) {

            val imageBox: MultiRect = if (requested == null) {
                showState.obtainVisibleImageRect()
            } else {
                transformSettings.obtainCropRect()
            }

            // For a request the bitmap covers the request region; otherwise it covers the visible
            // image rect.
            val resultBox = requested?.region ?: imageBox

            val imageWidth = resultBox.width().roundToInt()
            val imageHeight = resultBox.height().roundToInt()

            // Each side is capped at half the maximum texture size. With a maximum of 4096, a
            // 3000x1000 box becomes 2048x1000.
            val targetWidth = imageWidth.coerceAtMost(GlTexture2.maxTextureSize() / 2)
            val targetHeight = imageHeight.coerceAtMost(GlTexture2.maxTextureSize() / 2)


            val bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            // Scales from box units to bitmap pixels, capped at 1. In the 3000-wide example x
            // scales by 2048/3000 (about 0.68), while the 1000-high side stays at 1.
            canvas.scale((bitmap.width / resultBox.width()).coerceAtMost(1f), (bitmap.height / resultBox.height()).coerceAtMost(1f))
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // The frame is drawn into imageBox rounded out to whole pixels. For requests that box
            // is the crop rect, positioned within the region.
            val destinationRect = imageBox.obtainRoundOut()

            drawFrame(frame, canvas, destinationRect, resultBox, frameSettings.frameScale())

            frameTexture.setBitmap(bitmap)
            // Releases both rects obtained in this method once the texture has the bitmap.
            RectRecycler.release(destinationRect)
            imageBox.recycle()
        }
    }

    companion object {
        /**
         * ARGB colors for the shading drawn outside the image; they are shared by all instances
         * and can be changed at runtime.
         */
        var activeColor = 0xcc000000.toInt()
        var inactiveColor = 0xff000000.toInt()
    }
}
