/*
 * Draws one image sticker as a GL layer: it rasterizes the sticker's image into a canvas texture
 * sized to the sticker's current on-screen area, draws that texture with a sticker shader, and
 * turns touch gestures into new positions in the settings, with snapping. glSetup builds the GL
 * objects and starts a load, which runs synchronously when headless and is queued otherwise.
 * loadBitmapCache decides whether a load is worth starting and hands the target area to
 * BitmapLoader. The loader draws the bitmap, sets isVisible, clears loadPending and posts
 * renderTask, which replays any reload deferred meanwhile. Draw, touch and loader paths share
 * loadPending, isVisible, lastRequestArea, loadedArea and maxArea.
 */
package com.renratro.android.obfuscated

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.opengl.GLES20
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedVector

@SuppressLint("ViewConstructor")
open class StickerRenderer(stateHandler: StateHandler,
                           val settings: ImageStickerLayerSettings) :
        GlLayerBase(stateHandler), Renderable {

    /**
     * Pixel size of the source image, written by setBitmapSize during each load and 0 before the
     * first one; computeSpriteBounds raises these to at least 1, while obtainSpriteScreenBounds
     * uses them unchanged.
     */
    open var bitmapWidth: Int = 0
    open var bitmapHeight: Int = 0

    // true while a bitmap load is running
    var loadPending: Boolean = false
    /**
     * Set at gesture start when the touch lands on an EdgeUIElement of layerRenderer; while true,
     * every move event pins the gesture's fixed center to lastScale/textureArea.
     */
    var isEdgeTouched: Boolean = false
    /**
     * True only after loadBitmap has drawn into the texture. glSetup and detach clear it, and so
     * does onDrawLayer when an image texture has no content. While false, updateSpriteTransform
     * does nothing, onDrawLayer only requests another render, and loadBitmapCache never skips a
     * small area change.
     */
    var isVisible: Boolean = false

    /**
     * Created by glSetup as a 1x1 canvas texture that BitmapLoader resizes; until then
     * loadBitmapCache returns false through the isInitialized check.
     */
    lateinit var glTexture: GlTexture2
        private set
    /**
     * glLayerRect and glProgramSticker exist only after glSetup, so onDrawLayer must not run
     * earlier.
     */
    private lateinit var glLayerRect: GlRect
    private lateinit var glProgramSticker: GlStickerProgram

    // set when a reload is requested while a load is still pending
    @Volatile
    var isRenderRequested: Boolean = false

    /**
     * Despite their names, these hold the sprite's destination X and Y taken at the start of an
     * edge-handle gesture and reused as the fixed center on each move.
     */
    var lastScale = 0f
    var textureArea = 0f

    /**
     * Built from the identity hash code and passed to BitmapLoader as its queue tag.
     */
    open val tag = "StickerRenderer" + System.identityHashCode(this)

    /**
     * Base state of the current gesture: its source is read from settings and its destination
     * snapped at gesture start, and it can shift later by the drawer's snap offset.
     */
    var spriteVector: TransformedVector = TransformedVector()
        private set
    /**
     * Rebuilt on each move event from spriteVector's destination plus the gesture difference, then
     * written back to settings.
     */
    var layerVector: TransformedVector = TransformedVector()
        private set

    /**
     * Area of the last started load, or NO_AREA after a reset; the small-change shortcut in
     * loadBitmapCache only applies while this is at least 0, so a reset forces the next load.
     */
    private var lastRequestArea: Long = NO_AREA

    /**
     * Clamped target area handed to BitmapLoader; loadBitmap reads it as the pixel count of the
     * texture.
     */
    var loadedArea: Long = NO_AREA
        private set
    /**
     * Upper bound for the requested area. loadBitmap sets it to the raster source's pixel count,
     * for example 500x400 gives 200000, or to Long.MAX_VALUE for vector sources.
     */
    var maxArea: Long = Long.MAX_VALUE

    /**
     * Image rect of the layer, set in onImageRectChanged; its size is the reference size for every
     * TransformedVector here, and a width of 0 disables calculateSpriteArea and
     * updateSpriteTransform.
     */
    val bounds = Rect()

    /**
     * Run directly for synchronous loads and invoked through its queue for asynchronous ones.
     */
    open val bitmapLoader: ThreadUtils.QueuedThreadRunnable = BitmapLoader()

    /**
     * The snapping thresholds and angles are read from the companion when the renderer is built,
     * so later changes to those vars only affect new renderers.
     */
    open val spriteDrawer = StickerDrawer(
            MAX_SCALE,
            SCALE_SNAP_THRESHOLD,
            TOUCH_SLOP,
            ROTATE_SNAP_THRESHOLD,
            MOVE_SNAP_THRESHOLD,
            ROTATE_SNAP_ENABLED,
            MOVE_SNAP_ENABLED,
            SNAP_ANGLES
    )

    /**
     * Posted to the main thread by finishLoad. Because loadPending is already false when it runs,
     * a reload deferred by requestBitmapReload during the load now goes ahead.
     */
    val renderTask: ThreadUtils.MainThreadRunnable = object : ThreadUtils.MainThreadRunnable() {
        override fun run() {

            // Update position and scale to settings
            updateSpriteTransform()

            // Request new Bitmap if isRenderRequested is true.
            if (isRenderRequested) {
                isRenderRequested = false
                requestBitmapReload()
            }
        }
    }
    /**
     * Invoked after every preview draw. loadBitmapCacheAsync returns early for small area changes.
     * While the sprite is still not visible, the task reposts itself to the main thread and
     * requests a render, so it keeps retrying until a load succeeds.
     */
    private val reloadTask: ThreadUtils.MainThreadRunnable = object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
            loadBitmapCacheAsync()
            if (!isVisible) {
                ThreadUtils.runOnMainThread(this)
                requestRender()
            }
        }
    }
    val layerRenderer = LayerRenderer()

    init {
        setWillDrawUi(true)
        Paint().apply {
            alpha = 255
            isFilterBitmap = true
            isAntiAlias = true
        }
        // bounds is still empty here, so this transform update returns without effect; placement
        // happens when later calls arrive through renderTask.
        object : ThreadUtils.MainThreadRunnable() {
            @MainThread
            override fun run() {
                updateSpriteTransform()
            }
        }.invoke()
        requestRender()
    }

    /**
     * Calculate the current area of the sprite, 0 if there is no size.
     */
    fun calculateSpriteArea(): Long {
        // Rounded pixel area of the sprite bounds under the current transformation, for example
        // 300x200 gives 60000; an empty bounds gives 0, and loadBitmapCache treats 0 as nothing to
        // load.
        return if (bounds.width() > 0 && bounds.height() > 0) {
            computeSpriteBounds(transformation).let { spriteBounds ->
                val area = MathHelper.roundToLong(spriteBounds.width() * spriteBounds.height())
                spriteBounds.recycle()
                area
            }
        } else {
            0L
        }
    }

    @AnyThread
    fun obtainSpriteMatrix(): SpriteMatrix {
        // Built with a null transformation, so the matrix works in the sticker's source space. It
        // translates to the center, mirrors if flipped, then rotates about the center. hitTest
        // inverts it, and onDrawLayer concatenates it with the request transformation.
        val vector = obtainSpriteVector(null)
        val matrix = SpriteMatrix.obtain().apply {
            postTranslate(vector.sourceCenterX, vector.sourceCenterY)
            if (settings.isHorizontalFlipped) postScale(-1f, 1f, vector.sourceCenterX, vector.sourceCenterY)
            postRotate(vector.sourceRotation, vector.sourceCenterX, vector.sourceCenterY)
        }
        vector.recycle()
        return matrix
    }

    @MainThread
    open fun requestBitmapReload() {
        // While a load runs, only the flag is set; renderTask calls this again once finishLoad has
        // cleared loadPending.
        if (loadPending) {
            // call this function again after loading is finished
            isRenderRequested = true
            return
        }

        // Resetting the last area makes loadBitmapCache skip its small-change shortcut, so the
        // reload really happens.
        lastRequestArea = NO_AREA
        loadPending = false
        loadBitmapCacheAsync()
    }

    @WorkerThread
    open fun reloadBitmapCacheSync(): Boolean {
        // Clears loadPending even if an asynchronous load is running, so the synchronous load is
        // never refused; glSetup uses this in headless mode.
        lastRequestArea = NO_AREA
        loadPending = false
        return loadBitmapCacheSync()
    }

    @AnyThread
    fun updateSpriteTransform() {
        if (bounds.width() != 0 && isVisible) {
            // First placement of an unpositioned sticker: centered in the image rect with rotation
            // 0 and a scale of 0.75 times the shorter side, for example 1000x600 gives 450; the
            // result is stored in settings so this branch runs once.
            if (!settings.isPositioned) {
                val vector = obtainSpriteVector(transformation)
                val state = showState
                val currentTransformation = transformation
                val imageArea = MultiRect.obtain()
                state.getImageRect(currentTransformation, imageArea)

                // Place the sprite in the center of the available space.
                vector.setDestination(imageArea.centerX(), imageArea.centerY(), min(imageArea.width(), imageArea.height()) * 0.75f, 0f)
                imageArea.recycle()

                // Save the vector to the settings
                settings.setPosition(vector.sourcePositionX, vector.sourcePositionY, vector.sourceRotation, vector.sourceSize)
                vector.recycle()
                // A sticker placed on a horizontally flipped image is flipped too.
                if (stateHandler.getStateModel(TransformSettings::class.java).isHorizontalFlipped) {
                    settings.flipHorizontally()
                }
            }
            requestRender()
        }
    }

    /**
     * Pushes the sticker's center, rotation, transformation and unrotated size into layerRenderer.
     * onDrawUI draws its handles and onMotionEvent hit-tests them, and both call this first so the
     * handles match the current settings.
     */
    fun updateLayerRenderer() {
        TransformedVector.obtain().also { vector ->
            vector.updateTransformation(transformation, bounds.width(), bounds.height())
            vector.setSource(settings.stickerPositionX, settings.stickerPositionY, settings.stickerSize, settings.stickerRotation)
            layerRenderer.setTransformation(transformation)
            layerRenderer.setPosition(vector.sourceCenterX, vector.sourceCenterY)
            layerRenderer.setRotation(vector.sourceRotation)

            computeSpriteBounds(transformation).let { spriteBounds ->
                layerRenderer.setSize(spriteBounds.width(), spriteBounds.height())
                spriteBounds.recycle()
            }
            vector.recycle()
        }
    }

    /**
     * A new GL context invalidates any earlier load, so visibility and area state are reset before
     * the GL objects are recreated. Headless mode loads synchronously and returns that result;
     * otherwise the load is queued and true is returned.
     */
    override fun glSetup(): Boolean {
        isVisible = false
        loadPending = false
        lastRequestArea = NO_AREA

        glLayerRect = GlRect()
        var result = true
        // Placeholder size; BitmapLoader resizes the texture to the computed width and height
        // before drawing.
        glTexture = GlCanvasTexture(1, 1).also {
            it.setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE)
        }
        glProgramSticker = GlStickerProgram().also {
            it.setPremultiplied(true)
        }

        if (isHeadless()) {
            result = reloadBitmapCacheSync()
        } else {
            requestBitmapReload()
        }
        return result
    }

    /**
     * The renderer stays registered with its settings only while it is attached to the UI.
     */
    override fun onAttachedToUI(stateHandler: StateHandler) {
        super.onAttachedToUI(stateHandler)
        settings.addCallback(this)
    }

    override fun onDetachedFromUI(stateHandler: StateHandler) {
        super.onDetachedFromUI(stateHandler)
        settings.removeCallback(this)
    }

    /**
     * Resets visibility and load state so that a later setup loads the bitmap again.
     */
    override fun detach() {
        super.detach()
        isVisible = false
        loadPending = false
        lastRequestArea = NO_AREA
        requestRender()
    }

    /**
     * Create a vector out of the given transformation and the bounds of this renderer
     */
    fun obtainSpriteVector(transformation: SpriteMatrix?): TransformedVector = TransformedVector
            .obtain().apply {
                // Callers own the returned vector and must recycle it, as every caller here does.
                updateTransformation(transformation, bounds.width(), bounds.height())
                setSource(settings.stickerPositionX, settings.stickerPositionY, settings.stickerSize, settings.stickerRotation)
            }

    @MainThread
    override fun onShowStateChanged(showState: EditorShowState) {
        super.onShowStateChanged(showState)
    }

    /**
     * Called by the loader with the source size; the aspect is computed in Double, so a height of
     * 0 yields Infinity or NaN instead of an exception.
     */
    fun setBitmapSize(
            width: Int,
            height: Int
    ) {
        bitmapWidth = width
        bitmapHeight = height

        settings.stickerAspect = width.toDouble() / height
        requestRender()
    }

    /**
     * Draws only in edit mode: snap guides from the unrotated and rotated screen bounds, the
     * sprite vector and the image rect, then the handles. The RecyclerMark releases the tracked
     * objects together before updateLayerRenderer refreshes the handles.
     */
    @MainThread
    override fun onDrawUI(canvas: Canvas) {
        super.onDrawUI(canvas)
        if (settings.isInEditMode) {
            val mark = RecyclerMark.obtain()
            val drawer = spriteDrawer
            val unrotatedBounds = obtainSpriteScreenBounds(false)
            mark.recyclables.add(unrotatedBounds)
            mark.track(unrotatedBounds)
            val vector = obtainSpriteVector(transformation)
            mark.recyclables.add(vector)
            mark.track(vector)
            val rotatedBounds = obtainSpriteScreenBounds(true)
            mark.recyclables.add(rotatedBounds)
            mark.track(rotatedBounds)
            val state = showState
            val currentTransformation = transformation
            val imageArea = mark.track(MultiRect.obtain())
            state.getImageRect(currentTransformation, imageArea)
            drawer.drawSnapGuides(canvas, vector, unrotatedBounds, rotatedBounds, imageArea)
            mark.recycle()
            updateLayerRenderer()
            layerRenderer.draw(canvas)
        }
    }

    /**
     * Unrotated, unflipped sprite rectangle centered on (0,0), sized from the bitmap's dimensions
     * and the vector's scale under the given transformation; callers recycle the result.
     */
    @AnyThread
    fun computeSpriteBounds(transformation: SpriteMatrix): MultiRect =
            obtainSpriteVector(transformation).let { vector ->
                MultiRect.obtainFit(
                        MathHelper.atLeast(bitmapWidth, 1.0),
                        MathHelper.atLeast(bitmapHeight, 1.0),
                        vector.sourceScale.toDouble(), vector.sourceScale.toDouble()
                ).also {
                    // place the center of the sprite to (0,0)
                    it.offset(-it.centerX(), -it.centerY())
                    vector.recycle()
                }
            }

    /**
     * Calculate the current screen bounds of the sprite, optionally without its rotation.
     */
    @AnyThread
    fun obtainSpriteScreenBounds(includeRotation: Boolean = true): MultiRect {
        // Like computeSpriteBounds, but it uses the raw bitmap size and then maps the rectangle
        // through translate, optional mirror and optional rotation into the transformation's
        // space.
        return obtainSpriteVector(transformation).let { vector ->
            MultiRect.obtainFit(
                    bitmapWidth.toDouble(),
                    bitmapHeight.toDouble(),
                    vector.sourceScale.toDouble(),
                    vector.sourceScale.toDouble()
            ).also {
                // place the center of the sprite to (0,0)
                it.offset(-it.centerX(), -it.centerY())
                SpriteMatrix.obtain().apply {
                    postTranslate(vector.sourceCenterX, vector.sourceCenterY)
                    if (settings.isHorizontalFlipped) {
                        postScale(-1f, 1f, vector.sourceCenterX, vector.sourceCenterY)
                    }
                    if (includeRotation) {
                        postRotate(vector.sourceRotation, vector.sourceCenterX, vector.sourceCenterY)
                    }
                }.let { matrix ->
                    matrix.mapRect(it)
                    matrix.recycle()
                }
                vector.recycle()
            }
        }
    }

    /**
     * A tap inside the sprite, slop included, flips it when in edit mode and allowed, then forces
     * a reload; the hit result is returned whether or not a flip happened.
     */
    @MainThread
    override fun doRespondOnClick(event: TouchEvent): Boolean {
        return hitTest(event).also { isInsideSprite ->
            if (isInsideSprite) {
                if (settings.isInEditMode && settings.canFlipOnTap()) {
                    settings.flipHorizontally()
                    requestBitmapReload()
                }
            }
        }
    }

    /**
     * While invisible, it only requests another render. Otherwise it positions the sprite on the
     * requested surface and, for an export, first reloads synchronously at the export size. It
     * draws the texture with the color filter and the normalized image rect, and in preview mode
     * it ends by invoking reloadTask.
     */
    override fun onDrawLayer(requested: LayerRequest) {
        if (!isVisible) {
            requestRender()
        } else {
            val requestTransformation = requested.transformation
            val region = requested.region

            // Calculate the position of the sprite on the current surface
            val position = obtainSpriteMatrix()
            // Source-space matrix followed by the request transformation gives the sprite's
            // placement on this surface.
            position.postConcat(requestTransformation)

            val spriteRect = computeSpriteBounds(requestTransformation)
            glLayerRect.setShape(spriteRect, position, region)

            val state = showState
            val stateTransformation = requested.transformation
            val imageRect = MultiRect.obtain()
            state.getImageRect(stateTransformation, imageRect)
            glLayerRect.setTextureRect(spriteRect, position, imageRect)
            position.recycle()

            // Image rect expressed relative to the region for the shader, for example a center of
            // 500 in a region 1000 wide gives 0.5.
            val cx = imageRect.centerX() / region.width()
            val cy = imageRect.centerY() / region.height()
            val cw = imageRect.width() / region.width()
            val ch = imageRect.height() / region.height()
            val rot = region.rotation.toFloat()
            spriteRect.recycle()
            imageRect.recycle()

            // Export renders load synchronously at the export area, so output resolution follows
            // output size, still capped by maxArea.
            if (!requested.isPreview()) {
                computeSpriteBounds(requestTransformation).let { exportRect ->
                    loadBitmapCacheSync(MathHelper.roundToLong(exportRect.width() * exportRect.height()))
                    exportRect.recycle()
                }
            }

            // An image texture without content is not drawn; the sprite is marked invisible and
            // another render is requested instead.
            val bitmapTexture = glTexture as? GlImageTexture
            if (bitmapTexture != null && !bitmapTexture.hasContent()) {
                requestRender()
                isVisible = false
            } else {
                glProgramSticker.setUseExternalTexture(glTexture.isExternalTexture())
                glLayerRect.enable(glProgramSticker)
                glProgramSticker.setTexture(glTexture)
                glProgramSticker.setColorFilter(settings.colorMatrix)
                glProgramSticker.setBackgroundColor(BACKGROUND_COLOR)
                glProgramSticker.setRotation(rot)
                glProgramSticker.setImageRect(cx, cy, cw, ch)
                glLayerRect.draw()
                glLayerRect.disable()
            }

            // in preview mode keep requesting a bitmap matching the current size
            if (requested.isPreview()) reloadTask.invoke()
        }
    }

    override fun onImageRectChanged(rect: Rect) {
        // Its size becomes the reference size for all sprite vectors and is the gate for the area
        // and transform updates.
        bounds.set(rect)
    }

    /**
     * Test if the touch position lies inside the sprite.
     */
    fun hitTest(event: TouchEvent): Boolean {
        // Maps the first pointer into sprite-local space with the inverse sprite matrix, then
        // tests it against the centered sprite bounds enlarged by uiDensity times
        // SPRITE_TOUCH_SLOP_SCALE on each side, for example 20 px at a density of 2.
        val matrix = obtainSpriteMatrix()
        val inverse = matrix.obtainInverse()
        val position = event.getPosition(0)
        inverse.mapPoints(position)
        inverse.recycle()
        matrix.recycle()

        val area = computeSpriteBounds(transformation)
        area.inset(-uiDensity * SPRITE_TOUCH_SLOP_SCALE, -uiDensity * SPRITE_TOUCH_SLOP_SCALE)
        val contains = area.contains(position[0], position[1])
        area.recycle()
        return contains
    }

    @MainThread
    open fun loadBitmapCacheAsync(area: Long = calculateSpriteArea()): Boolean =
            loadBitmapCache(area, false)

    /**
     * Returns true only when it started a load. It returns false for an area of 0, before glSetup,
     * while an asynchronous load is pending unless sync is set, and when a visible sprite's area
     * changed by less than textureMinArea.
     */
    @SuppressLint("WrongThread")
    @AnyThread
    open fun loadBitmapCache(area: Long, sync: Boolean): Boolean {
        // there is nothing to load
        if (area == 0L) return false

        if (!this::glTexture.isInitialized) return false

        if (loadPending && !sync) return false

        // A request for 5000 becomes MIN_TEXTURE_AREA; a huge one is limited to maxArea.
        val textureMaxArea = NumberClamp.clamp(area, MIN_TEXTURE_AREA, maxArea)

        val texture = glTexture
        // (w+2)(h+2)-wh equals 2w+2h+4, for example 8 for the initial 1x1 texture, so
        // MIN_TEXTURE_AREA is the threshold unless the texture's sides sum above 8190.
        val textureMinArea = MathHelper.atLeast(
                (texture.width + 2L) * (texture.height + 2L) - texture.width * texture.height,
                MIN_TEXTURE_AREA
        )

        // If the texture is currently visible and the requested size
        // is only marginally different leave the texture as it is
        if (isVisible && lastRequestArea >= 0L && abs(textureMaxArea - lastRequestArea) < textureMinArea) {
            // For example, with 90000 last requested, a new 100000 differs by 10000, which is
            // below 16384, so no load starts.
            return false
        }

        // Set before the loader runs so that asynchronous requests made meanwhile return early;
        // loadedArea passes the target size to the loader.
        loadPending = true
        loadedArea = textureMaxArea
        lastRequestArea = textureMaxArea

        if (sync) bitmapLoader.run()
        else bitmapLoader.invoke()

        return true
    }

    /**
     * Color, position and edit-mode events only need a redraw, while config and revert events can
     * change the image, so they reload the bitmap.
     */
    fun onStateChanged(event: String) {
        when (event) {
            "ImageStickerLayerSettings.COLOR_FILTER" -> requestRender()
            "ImageStickerLayerSettings.PLACEMENT_INVALID",
            "ImageStickerLayerSettings.POSITION",
            "ImageStickerLayerSettings.EDIT_MODE" -> requestRender()
            "ImageStickerLayerSettings.STATE_REVERTED" -> {
                requestBitmapReload()
                requestRender()
            }
            "ImageStickerLayerSettings.CONFIG" -> {
                requestBitmapReload()
            }
        }
    }

    /**
     * Gesture start stores the base state in spriteVector with snapped position and rotation. Each
     * move rebuilds layerVector from that base plus the gesture difference, snaps and clamps it,
     * and saves it to settings. Gesture end only resets the snap state. A render is requested for
     * every event.
     */
    @MainThread
    override fun onMotionEvent(event: TouchEvent) {
        val mark = RecyclerMark.obtain()

        if (settings.isInEditMode) {
            updateLayerRenderer()

            spriteVector.updateTransformation(transformation, bounds.width(), bounds.height())
            layerVector.updateTransformation(transformation, bounds.width(), bounds.height())

            // screen bounds of the sprite
            val spriteBounds = obtainSpriteScreenBounds()
            mark.recyclables.add(spriteBounds)
            mark.track(spriteBounds)

            // visible image area
            val state = showState
            val currentTransformation = transformation
            val imageArea = mark.track(MultiRect.obtain())
            state.getImageRect(currentTransformation, imageArea)

            if (event.isGestureStart) {
                spriteVector.setSource(settings.stickerPositionX, settings.stickerPositionY, settings.stickerSize, settings.stickerRotation)

                // Check if a resize or rotate handle was touched
                val trackedPoints = event.screenEvent.getPosition(0)
                // Handle hits are found in screen coordinates through layerRenderer, which
                // updateLayerRenderer refreshed above.
                isEdgeTouched = layerRenderer.findElementAt(trackedPoints) is EdgeUIElement

                if (isEdgeTouched) {
                    lastScale = spriteVector.destinationPositionX
                    textureArea = spriteVector.destinationPositionY
                    // Pins the gesture center to the sprite position so dragging a handle scales
                    // and rotates around the sprite.
                    event.screenEvent.setFixedCenterPoint(lastScale, textureArea)
                }

                val difference = event.screenEvent.obtainTransformDifference()
                mark.recyclables.add(difference)
                mark.track(difference)
                val angle = difference.angle
                spriteVector.setDestination(
                        spriteDrawer.snapStartX(spriteVector.destinationPositionX, imageArea, spriteBounds),
                        spriteDrawer.snapStartY(spriteVector.destinationPositionY, imageArea, spriteBounds),
                        rotation = spriteDrawer.snapStartRotation(spriteVector.destinationRotation, angle)
                )
                // Snap state is reset at both ends of a gesture so no snap carries over into the
                // next one.
                spriteDrawer.resetSnapState()
            } else if (event.isGestureEnd) {
                spriteDrawer.resetSnapState()
            } else {
                if (isEdgeTouched) {
                    event.screenEvent.setFixedCenterPoint(lastScale, textureArea)
                }

                // Start from the vector at gesture start
                layerVector.setDestination(spriteVector.destinationPositionX, spriteVector.destinationPositionY, spriteVector.destinationScale, spriteVector.destinationRotation)

                val difference = event.screenEvent.obtainTransformDifference()
                mark.recyclables.add(difference)
                mark.track(difference)

                // Apply the gesture's move, rotation and scale
                layerVector.moveDestination(difference.deltaX, difference.deltaY)
                layerVector.destinationRotation = layerVector.destinationRotation + difference.angleDiff
                layerVector.setDestinationSize(layerVector.destinationScale * difference.deltaScale)

                // Rotation snaps with the multi-pointer/handle flag set when two pointers are down
                // or a handle is being dragged.
                layerVector.destinationRotation = spriteDrawer.snapRotation(
                        layerVector.destinationRotation,
                        difference.angle,
                        event.pointerCount() > 1 || isEdgeTouched
                )

                // After position snapping, the following call clamps the center into the image
                // area, for example x=950 with left 100 and right 900 becomes 900.
                layerVector.setDestination(
                        spriteDrawer.snapX(layerVector.destinationPositionX, imageArea, spriteBounds),
                        spriteDrawer.snapY(layerVector.destinationPositionY, imageArea, spriteBounds)
                )

                // Keep the sprite center inside the visible image area
                layerVector.setDestination(
                        NumberClamp.clamp(layerVector.destinationPositionX, imageArea.left, imageArea.right),
                        NumberClamp.clamp(layerVector.destinationPositionY, imageArea.top, imageArea.bottom)
                )

                // Save all together into settings.
                settings.setPosition(layerVector.sourcePositionX, layerVector.sourcePositionY, layerVector.sourceRotation, layerVector.sourceSize)

                // Shifting the base vector by the snap offset carries the snap into all later move
                // events of this gesture, since they start from spriteVector.
                if (spriteDrawer.hasSnapOffset()) {
                    spriteVector.moveDestination(spriteDrawer.snapOffsetX, spriteDrawer.snapOffsetY)
                }
            }
        }

        // Releases every object tracked by the mark, then redraws even when not in edit mode.
        mark.recycle()
        requestRender()
    }

    @WorkerThread
    open fun loadBitmapCacheSync(area: Long = calculateSpriteArea()): Boolean =
            loadBitmapCache(area, true)

    fun isBackgroundLayer(): Boolean = false

    /**
     * Runs on its queued thread, or inline for synchronous loads. Each run reads the current
     * sticker config, draws it into the texture and then calls finishLoad; both run and loadBitmap
     * are synchronized and run also holds lock.
     */
    inner class BitmapLoader : ThreadUtils.QueuedThreadRunnable(tag) {

        var asset: ImageStickerAsset? = null
        val paint = Paint().apply {
            isAntiAlias = false
            isFilterBitmap = true
        }
        val lock = ReentrantLock()

        @Synchronized
        fun loadBitmap() {
            // Never loads less than MIN_TEXTURE_AREA, even if loadedArea is smaller.
            val area = MathHelper.atLeast(loadedArea, MIN_TEXTURE_AREA)

            val currentAsset = asset
            // Without an asset, only a render is requested; isVisible keeps its value and run
            // still calls finishLoad.
            if (currentAsset == null) {
                requestRender()
                return
            }

            val imageSource = currentAsset.imageSource
            imageSource.setContext(stateHandler.context)

            val size = imageSource.size
            val dimensions = IntArray(2)
            dimensions[0] = size.width
            dimensions[1] = size.height
            setBitmapSize(dimensions[0], dimensions[1])
            // Raster sources cap future requests at their own pixel count, so a texture is never
            // requested larger than the image; vector sources stay uncapped.
            maxArea = if (imageSource.isVector()) Long.MAX_VALUE else
                ceil((dimensions[0] * dimensions[1]).toDouble()).toLong()

            val ratio = dimensions[0].toDouble() / dimensions[1]

            // Texture size with the requested area and the image's aspect ratio
            val width: Int = MathHelper.atMost(sqrt(area.toDouble() * ratio).toInt(), MAX_TEXTURE_SIZE)
            val height: Int = MathHelper.atMost(sqrt(area.toDouble() / ratio).toInt(), MAX_TEXTURE_SIZE)

            val bitmap = imageSource.getBitmap(width, height, true)
            if (bitmap == null) {
                requestRender()
                return
            }

            // Relies on glSetup having created glTexture as a GlCanvasTexture.
            val canvasTexture = glTexture as GlCanvasTexture
            canvasTexture.setSize(width, height)
            val canvas = canvasTexture.lockCanvas()
            val rendered = if (canvas != null) {
                try {
                    // Clearing first keeps pixels from an earlier load out of transparent parts of
                    // the new bitmap.
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    val rect = MultiRect.obtain(0f, 0f, width.toFloat(), height.toFloat())
                    // The bitmap is stretched over the whole texture, and its recycle happens
                    // before the canvas is unlocked.
                    canvas.drawBitmap(bitmap, null, rect, paint)
                    rect.recycle()
                    bitmap.recycle()
                } finally {
                    canvasTexture.unlockCanvas()
                }
                true
            } else {
                false
            }

            if (!rendered) {
                requestRender()
            }
            // Visible only when the canvas could be locked and drawn; otherwise a render is
            // requested above.
            isVisible = rendered
        }

        /**
         * loadPending is cleared before renderTask is posted, so a deferred reload run by
         * renderTask is not deferred again.
         */
        fun finishLoad() {
            loadPending = false
            ThreadUtils.runOnMainThread(renderTask)
            requestRender()
        }

        @Synchronized
        override fun run() {
            lock.lock()
            try {
                asset = settings.stickerConfig
                loadBitmap()
                finishLoad()
            } finally {
                lock.unlock()
            }
        }
    }

    /**
     * Mutable tuning values: MIN_TEXTURE_AREA is read on each use, while the snap settings are
     * read only when a renderer is built.
     */
    companion object {

        /**
         * RGBA background passed to the sticker program on every draw.
         */
        val BACKGROUND_COLOR: FloatArray = floatArrayOf(0.09411765f, 0.09411765f, 0.09411765f, 1.0f)

        /**
         * Lower bound both for the requested texture area and for the reload threshold in
         * loadBitmapCache.
         */
        var MIN_TEXTURE_AREA = 16384L

        var MAX_SCALE = 10f
        var TOUCH_SLOP = 0.05f
        var SCALE_SNAP_THRESHOLD = 0.05f
        var ROTATE_SNAP_THRESHOLD = 0.05f
        var MOVE_SNAP_THRESHOLD = 0.05f
        var MOVE_SNAP_ENABLED: Boolean = true
        var ROTATE_SNAP_ENABLED: Boolean = true

        var ANGLE_STEPS = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)
        /**
         * Refers to the same array object as ANGLE_STEPS, so changing elements of either changes
         * both.
         */
        var SNAP_ANGLES = ANGLE_STEPS

        /**
         * Marks that no load area is remembered, which disables the small-change shortcut.
         */
        private const val NO_AREA = -1L

        /**
         * Cap on each texture side in loadBitmap, applied after the area-based size is computed.
         */
        private const val MAX_TEXTURE_SIZE = 2048

        /**
         * For touching a bit more space than the visual object counts as touched
         */
        private const val SPRITE_TOUCH_SLOP_SCALE = 10
    }
}
