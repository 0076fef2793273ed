/*
 * Draws the selected overlay image as a blended GL layer over the transformed crop area, and takes
 * no touch input. Each draw fits the overlay's aspect ratio so it covers the crop rect, then loads
 * the bitmap into a texture. It clips with a scissor and draws a rect through the layer program,
 * using the settings' blend mode and intensity. Preview draws keep the uploaded texture until
 * overlayLoaded is cleared, while export draws always reload it for the requested region.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Rect

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import com.renratro.android.obfuscated.GlImageTexture
import com.renratro.android.obfuscated.GlProgramLayerDraw
import com.renratro.android.obfuscated.GlRect
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.EmptyBitmaps
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.OverlayAsset
import com.renratro.android.obfuscated.TouchEvent

import ly.img.android.opengl.canvas.GlClearScissor
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

@SuppressLint("ViewConstructor")
class OverlayGlLayer(stateHandler: StateHandler, private val settings: OverlaySettings) : GlLayerBase(stateHandler) {

    companion object {
        /**
         * Returns a rect that starts at the context rect's top left corner and covers it
         * with the aspect ratio of the sample size.
         */
        @AnyThread
        fun fitSample(contextRect: MultiRect, sampleWidth: Int, sampleHeight: Int): MultiRect {
            val rect = MultiRect.obtainEmpty()
            val longSide: Float
            val sourceSide: Float
            // Comparing aspects picks the side that makes the result cover the context. For
            // example, with a 200x100 context (aspect 2) and a 100x100 sample (aspect 1),
            // exactSample = 100 / 200 = 0.5, which gives a 200x200 rect that overflows only
            // downward.
            if (sampleWidth.toFloat() / sampleHeight < contextRect.getAspect()) {
                longSide = sampleWidth.toFloat()
                sourceSide = contextRect.width()
            } else {
                longSide = sampleHeight.toFloat()
                sourceSide = contextRect.height()
            }
            val exactSample = longSide / sourceSide

            rect.setTop(contextRect.getTop())
            rect.setLeft(contextRect.getLeft())
            rect.setRight(contextRect.getLeft() + (sampleWidth / exactSample))
            rect.setBottom(contextRect.getTop() + (sampleHeight / exactSample))
            return rect
        }
    }

    /**
     * Preview draws reuse the uploaded texture while this is true; glSetup, invalidateOverlay and
     * export draws clear it so the next preview draw reloads the bitmap.
     */
    private var overlayLoaded = false

    /**
     * Held as a lazy so the state model is looked up on first use, not during construction.
     */
    private val transformSettingsLazy = lazy { this.stateHandler.getStateModel(TransformSettings::class.java) }
    private val transformSettings: TransformSettings by transformSettingsLazy

    override fun glSetup(): Boolean {
        super.glSetup()
        overlayLoaded = false
        return true
    }

    /**
     * The layer is skipped while no overlay asset is chosen.
     */
    override fun isRelevant(): Boolean = OverlayAsset.NONE != settings.overlayAsset

    /**
     * Forces the next preview draw to fetch and upload the bitmap again.
     */
    fun invalidateOverlay() {
        overlayLoaded = false
        requestRender()
    }

    /**
     * Redraws with the cached texture; blend mode and intensity are read on every draw, so
     * changing them needs no reload.
     */
    fun refreshOverlay() {
        requestRender()
    }

    @WorkerThread
    override fun onDrawLayer(requested: LayerRequest, outputTexture: GlTexture2?) {
        // Rects obtained below are released together at the end.
        val overlayAsset = settings.overlayAsset

        if (OverlayAsset.NONE != overlayAsset) {
            //Get Source Rect
            val sourceRect = transformSettings.obtainTransformedCropRect(requested.transformation)
            val overlaySize = overlayAsset.overlaySource.size
            val fittedSource = fitSample(sourceRect, overlaySize.width, overlaySize.height)
            var overlaySource: MultiRect = fittedSource

            val viewportRect = requested.region


            // Preview loads once at request size and then reuses the texture. Export fetches only
            // the fitted part mapped to the region, then clears the flag so the next preview draw
            // reloads at preview size. Export also draws across the whole viewport, because its
            // bitmap already holds just that part.
            if (requested.isPreview()) {
                if (!overlayLoaded) {
                    loadOverlayBitmap(requested, overlaySource)
                }
            } else {
                loadOverlayBitmap(requested, overlaySource)
                overlayLoaded = false

                overlaySource = viewportRect
            }

            // Restricts output to the crop area so the covering rect's overflow is not drawn.
            scissor.setClip(sourceRect, viewportRect)
            scissor.enable()

            // Geometry comes from overlaySource, while texture coordinates are mapped through
            // viewportRect.
            layerRect.setShape(overlaySource, textureRect = viewportRect)
            layerRect.enable(programLayerDraw)

            programLayerDraw.setUniformTexture(overlayTexture)
            programLayerDraw.setBlendMode(settings.blendMode)
            programLayerDraw.setUniformIntensity(settings.intensity)

            programLayerDraw.drawTo(outputTexture)

            layerRect.draw()
            layerRect.disable()

            scissor.disable()
            scissor.disable()
            // viewportRect is not released here, since it belongs to the request.
            sourceRect.recycle()
            fittedSource.recycle()
        }
    }


    @WorkerThread
    private fun loadOverlayBitmap(layerRequest: LayerRequest, rect: MultiRect) {
        val overlay = settings.overlayAsset

        if (overlay != OverlayAsset.NONE) {
            val imageSource = overlay.overlaySource
            // Preview asks for a bitmap sized to the request, and export asks for the given rect
            // rendered into the region. A null result falls back to an empty bitmap, so the
            // texture always receives one.
            val bitmap = if (layerRequest.isPreview()) {
                imageSource.getBitmap(layerRequest.width, layerRequest.height, false)
                    ?: EmptyBitmaps.createEmptyBitmap()
            } else {
                imageSource.getBitmap(rect, layerRequest.region) ?: EmptyBitmaps.EMPTY_BITMAP
            }

            overlayTexture.setBitmap(bitmap)
            // Marks the texture as current and schedules another render.
            overlayLoaded = true
            requestRender()
        }
    }

    @MainThread
    override fun onMotionEvent(event: TouchEvent) {}

    @WorkerThread
    override fun onDrawUI(canvas: Canvas) {
    }

    override fun onImageRectChanged(rect: Rect) {}


    /**
     * Since the layer takes no touch input, clicks are never consumed either.
     */
    override fun isTouchable(): Boolean =
        false

    override fun doRespondOnClick(event: TouchEvent): Boolean {
        return false
    }


    private val scissor: GlClearScissor by GlLayerBase.GlObjectDelegate { GlClearScissor() }
    private val layerRect: GlRect by GlLayerBase.GlObjectDelegate { GlRect() }
    private val overlayTexture: GlImageTexture by GlLayerBase.GlObjectDelegate { GlImageTexture.Factory.LINEAR() }
    private val programLayerDraw: GlProgramLayerDraw by GlLayerBase.GlObjectDelegate { GlProgramLayerDraw() }

    /**
     * onDrawUI draws nothing, so the UI pass is turned off.
     */
    init {
        setWillDrawUi(false)
    }
}
