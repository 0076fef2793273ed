/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the GL layers that draw
 * the layer settings on the editor's preview (the layers name it also LayerBase and BaseLayerRenderer;
 * they are pointed at this one class). Only the members this project calls.
 */
package ly.img.android.pesdk.backend.layer.base

import android.graphics.Canvas
import android.graphics.Rect
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.SpriteMatrix
import com.renratro.android.obfuscated.TouchEvent
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * A layer of [stateHandler]'s session drawn on a stage whose size it is told. It sets up its GL
 * objects before its first draw, follows the image's rect on the stage and takes the touches on the
 * preview while its settings are the selected layer.
 */
abstract class GlLayerBase(protected val stateHandler: StateHandler) {
    protected var stageWidth = 0
        private set
    protected var stageHeight = 0
        private set

    private var glReady = false
    private val imageRect = Rect()

    /** Whether the layer draws over the preview's UI (onDrawUI). */
    var willDrawUi = true
        private set

    /** Whether the layer is the one being edited (its tool is open). */
    var isEnabled = false
        private set

    protected val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

    /** The preview's transformation from image pixels to the screen (a copy). */
    protected val transformation: SpriteMatrix get() = showState.obtainTransformation()

    /** The screen's density, for touch margins of the same physical size on every phone. */
    protected val uiDensity: Float get() = stateHandler.context.resources.displayMetrics.density

    /** Whether no preview shows the layer (an export alone): its work is done on the render thread. */
    fun isHeadless(): Boolean = showState.glGround == null

    /** Whether a cached texture of the layer follows the preview (a preview shows it). */
    val textureOutdated: Boolean get() = !isHeadless()

    /** Whether the layer's texture is not the preview's to update (an export draws it directly). */
    val textureBusy: Boolean get() = isHeadless()

    /** Whether the layer has not been told a stage size yet. */
    open fun needsResize(): Boolean = stageWidth <= 0 || stageHeight <= 0

    open fun applySize(width: Int, height: Int) {
        stageWidth = width
        stageHeight = height
        onViewRectChanged(Rect(0, 0, width, height))
    }

    /** The stage's rect on the preview. */
    open fun onViewRectChanged(rect: Rect) {}

    fun setWillDrawUi(willDrawUi: Boolean) {
        this.willDrawUi = willDrawUi
    }

    /** The preview's transformation changed: the image's rect (in image pixels) is handed on when it changed. */
    open fun onShowStateChanged(showState: EditorShowState) {
        val rect = MultiRect.obtain()
        showState.getImageRect(rect)
        val rounded = Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom))
        rect.recycle()
        if (rounded != imageRect && !rounded.isEmpty) {
            imageRect.set(rounded)
            onImageRectChanged(rounded)
        }
    }

    /** The image's rect, in image pixels (the coordinates of the touches). */
    open fun onImageRectChanged(rect: Rect) {}

    /** Whether the layer takes the gesture [event] starts (a layer pick on it). */
    fun tryStartTouch(event: TouchEvent): Boolean = isTouchable() && doRespondOnClick(event)

    /** A touch for the selected layer. */
    fun handleTouch(event: TouchEvent) {
        if (isTouchable()) onMotionEvent(event)
    }

    open fun isTouchable(): Boolean = true

    /** Whether a tap [event] picks this layer. */
    open fun doRespondOnClick(event: TouchEvent): Boolean = false

    open fun onMotionEvent(event: TouchEvent) {}

    /** Sets up the GL objects; false: not ready yet (tried again at the next draw). */
    open fun glSetup(): Boolean = true

    fun isGlReady(): Boolean = glReady

    /** The GL objects were set up (on the GL thread). */
    open fun afterGlSetupDone() {}

    /** Whether the layer has something to draw. */
    open fun isRelevant(): Boolean = true

    /** Draws the layer for [requested] into [outputTexture], setting up its GL objects first. */
    fun draw(requested: LayerRequest, outputTexture: GlTexture2?) {
        if (!glReady) {
            glReady = glSetup()
            if (glReady) afterGlSetupDone()
        }
        if (glReady && isRelevant()) onDrawLayer(requested, outputTexture)
    }

    open fun onDrawLayer(requested: LayerRequest) {}

    open fun onDrawLayer(requested: LayerRequest, outputTexture: GlTexture2?) = onDrawLayer(requested)

    open fun onDrawUI(canvas: Canvas) {}

    /** The layer joined the session's layer list: it takes its events. */
    open fun onAttachedToUI(stateHandler: StateHandler) {
        stateHandler.register(this)
    }

    /** The layer left the layer list: it lets go of its events and GL objects. */
    open fun onDetachedFromUI(stateHandler: StateHandler) {
        stateHandler.unregister(this)
        detach()
    }

    /** The preview goes away: the layer lets go of its GL objects (set up again before its next draw). */
    open fun detach() {
        glReady = false
    }

    /** Its tool opened: the layer is edited. */
    open fun onActivated() {
        isEnabled = true
    }

    open fun onDeactivated() {
        isEnabled = false
    }

    /** The preview is drawn again. */
    fun requestRender() {
        showState.glGround?.queueRender()
    }

    /** The preview's rendered frame is out of date. */
    fun markDirty() {
        stateHandler.dispatchEvent("EditorShowState.PREVIEW_DIRTY")
    }

    /** A GL object made on first use, on the GL thread. */
    class GlObjectDelegate<T>(factory: () -> T) : ReadOnlyProperty<Any, T> {
        private val value by lazy(factory)

        override fun getValue(thisRef: Any, property: KProperty<*>): T = value
    }
}
