/*
 * Renders an editable text layer: a TextDrawer lays the text out, the text is drawn into a
 * Canvas-backed GL texture, and a sticker shader program draws that texture onto the image, while
 * touch gestures move, scale, rotate and resize it. The placement is stored in TextLayerSettings
 * as source values. TransformedVector instances convert between those values and screen
 * (destination) values, using the current transformation and the image size. On the main thread,
 * refreshTexture updates the layout and goes through loadBitmapCache and requestBitmapCache, which
 * give TextureUpdateTask a target size; that task draws under textureLock and then invokes
 * layoutRefreshTask. applyTextSettings must run first, because refreshTexture and glSetup do
 * nothing until it sets initialized.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.opengl.GLES20

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.GestureMath
import com.renratro.android.obfuscated.GlCanvasTexture
import com.renratro.android.obfuscated.GlRect
import com.renratro.android.obfuscated.GlStickerProgram
import com.renratro.android.obfuscated.ImageSize
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.MathHelper
import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.NumberClamp
import com.renratro.android.obfuscated.Renderable
import com.renratro.android.obfuscated.LayerRenderer
import com.renratro.android.obfuscated.StickerConfig
import com.renratro.android.obfuscated.StickerDrawer
import com.renratro.android.obfuscated.TextDrawer
import com.renratro.android.obfuscated.TouchEvent
import com.renratro.android.obfuscated.SpriteMatrix

import java.util.concurrent.locks.ReentrantLock

import kotlin.math.abs
import kotlin.math.min

import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.chunk.RecyclerMark
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Draws twice: onDrawLayer puts the text into the GL image, and onDrawUI draws canvas guides and
 * handles in edit mode, which setWillDrawUi in init enables.
 */
@SuppressLint("ViewConstructor")
open class TextGlLayer(
  stateHandler: StateHandler,
  internal val settings: TextLayerSettings
) : GlLayerBase(
  stateHandler
), Renderable {
  /**
   * The transform settings and load state are fetched from the state handler on first use, not in
   * the constructor.
   */
  private val transformSettingsHolder = lazy {
    this.stateHandler.getStateModel(
      TransformSettings::class.java
    )
  }

  private val transformSettings by transformSettingsHolder
  private val loadStateHolder = lazy { this.stateHandler.getStateModel(LoadState::class.java) }
  private val loadState by loadStateHolder
  /**
   * identityHashCode makes the tag distinct for each layer instance; it is passed to
   * TextureUpdateTask as both its tag and its thread name.
   */
  private val renderTag = "TextRenderer${System.identityHashCode(this)}"
  /**
   * layerVector holds the placement being edited, gestureVector the placement when the current
   * gesture began, and screenVector the width-handle state; onMotionEvent binds each one to the
   * current transformation before using it.
   */
  private var layerVector = TransformedVector()
  private var gestureVector = TransformedVector()
  private var screenVector = TransformedVector()
  private var boundsDirty = true

  /**
   * The cached source size is read again whenever boundsDirty is set (onViewRectChanged sets it)
   * or the cached size is empty; each read clears the flag.
   */
  private val imageSizeHolder = SingletonReference<ImageSize>(
    { size: ImageSize -> boundsDirty || size.isEmpty }
  ) {
    boundsDirty = false
    loadState.getSourceSize()
  }
  private val imageSize: ImageSize
    get() = imageSizeHolder.value
  /**
   * TextureUpdateTask draws at targetTextureSize. currentTextureSize is the last size
   * requestBitmapCache accepted; zero in either slot means no texture yet and lets the next
   * request through.
   */
  internal var targetTextureSize = intArrayOf(0, 0)
  private var currentTextureSize = intArrayOf(0, 0)
  internal val textDrawer = TextDrawer()
  private val fillPaint: Paint = Paint()
  /**
   * Draws the edit-mode handles around the text and answers the hit tests in onMotionEvent.
   */
  private val overlayRenderer = LayerRenderer()

  /**
   * Built from the companion defaults once, at construction; it draws snap guides in onDrawUI and
   * snaps position and rotation during gestures.
   */
  private val renderConfig: StickerDrawer = StickerDrawer(
    defaultStrokeWidth,
    defaultMarginTop,
    defaultMarginLeft,
    defaultMarginRight,
    defaultMarginBottom,
    defaultAutoFit,
    defaultCenterAlign,
    defaultAngleSteps
  )

  /**
   * The GL objects are made through GlObjectDelegate from these factories; the texture uses linear
   * filtering and clamps at its edges.
   */
  private val glTextureHolder = GlLayerBase.GlObjectDelegate {
    GlCanvasTexture().also { it.setParameters(GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE) }
  }

  private val glLayerRectHolder = GlLayerBase.GlObjectDelegate { GlRect() }

  private val glProgramHolder = GlLayerBase.GlObjectDelegate { GlStickerProgram() }

  /**
   * Held by TextureUpdateTask for the whole time it redraws glTexture.
   */
  internal val textureLock: ReentrantLock = ReentrantLock()

  private val textureUpdateTask: ThreadUtils.QueuedThreadRunnable =
    TextureUpdateTask(renderTag, renderTag, this)

  /**
   * TextureUpdateTask invokes this after every update. It asks for a frame showing the new texture
   * and, if refreshTexture was called while that update ran, replays it now that refreshing is
   * cleared.
   */
  internal val layoutRefreshTask = object : ThreadUtils.MainThreadRunnable() {
    @MainThread
    override fun run() {
      requestRender()
      if (pendingRedraw) {
        pendingRedraw = false
        refreshTexture()
      }
    }
  }

  /**
   * Posted from the preview path of onDrawLayer, so the main thread can check whether the cached
   * texture needs a redraw at the current size.
   */
  private val textureResetTask = object : ThreadUtils.MainThreadRunnable() {
    @MainThread
    override fun run() {
      loadBitmapCache()
    }
  }

  private val fontLoadTask = FontLoadTask(
    "FontLoader_${System.identityHashCode(this)}",
    "FontLoader_${System.identityHashCode(this)}",
    this
  )

  /**
   * Filters the quarter-size stroke bitmap when drawText stretches it back to full size.
   */
  private val bitmapPaint: Paint = Paint().apply { isFilterBitmap = true }

  /**
   * Screen point pinned as the fixed center of a scale gesture; it is captured at gesture start
   * and applied again on every move.
   */
  private var touchOffsetX = 0f
  private var touchOffsetY = 0f

  /**
   * rotateGesture is true only while the width handle is dragged, and that branch resizes the text
   * box width; isScaleGesture is true for the width handle or an edge element.
   */
  private var rotateGesture = false
  private var isScaleGesture = false
  private var initialized = false
  /**
   * Set by TextureUpdateTask and cleared in onDrawLayer when the texture is empty; preview drawing
   * uses the cached texture only while this is true.
   */
  internal var textureReady = false
  /**
   * Set when refreshTexture is called during a running refresh; layoutRefreshTask clears it and
   * refreshes once more, so a burst of changes costs one extra redraw.
   */
  @Volatile
  private var pendingRedraw = false

  /**
   * Written on the main thread and by TextureUpdateTask and glSetup on other threads, hence
   * volatile.
   */
  @Volatile
  internal var refreshing = false
  /**
   * True only when strokeEnabled is on and TextDrawer.needsStroke accepts the current text;
   * recomputed whenever the text changes.
   */
  private var hasStroke = false

  /**
   * Font loading starts at once. The refreshTexture it triggers does nothing until
   * applyTextSettings has run.
   */
  init {
    setWillDrawUi(true)
    fontLoadTask.invoke()
  }

  /**
   * Change the text size to fit into the sprite bounds.
   * The transformation of the sprite keep untouched.
   */
  @MainThread
  fun updateTextScale() {
    val spriteVector = obtainSpriteVector(transformation)
    layerVector.updateTransformation(transformation, imageSize.width, imageSize.height)
    // Starts from the sprite's place, so only its font size changes.
    layerVector.setSource(
      spriteVector.sourcePositionX,
      spriteVector.sourcePositionY,
      spriteVector.sourceSize,
      spriteVector.sourceFontSize,
      spriteVector.sourceRotation
    )
    val bounds = showState.obtainVisibleImageRect()
    // Example: sourceScale 2000 and a visible width of 800 give renderScale 2, so the fitting font
    // size is taken for a 400-wide box and then doubled.
    val renderScale = spriteVector.sourceScale / 1000f
    val fontSize =
      textDrawer.fittingFontSize(MathHelper.roundToInt(bounds.width() / renderScale)) * renderScale

    // Only the destination font size changes here; settings then receive the recomputed source
    // font size, with position, rotation and width as they were.
    layerVector.setDestinationFontSize(fontSize)

    bounds.recycle()

    settings.setPosition(
      layerVector.sourcePositionX,
      layerVector.sourcePositionY,
      layerVector.sourceRotation,
      layerVector.sourceFontSize,
      layerVector.sourceSize
    )

    spriteVector.recycle()
  }

  /**
   * Places the sprite in the center of the visible stage.
   */
  @MainThread
  open fun updateSpriteBounds() {
    // Every pooled object tracked on recyclerMark is released by the single recycle call at the
    // end of the method.
    val recyclerMark = RecyclerMark.obtain()
    val stickerBounds = showState.obtainVisibleImageRect()
    recyclerMark.recyclables.add(stickerBounds)
    recyclerMark.track(stickerBounds)

    val spriteVector = obtainSpriteVector(transformation)
    recyclerMark.recyclables.add(spriteVector)
    recyclerMark.track(spriteVector)

    // Example: a 1000x800 stage gives width 600 and font size 40, centred on the stage.
    // The stage rect is on the screen: the sprite is placed there and its source values follow.
    spriteVector.setDestination(
      stickerBounds.centerX(),
      stickerBounds.centerY(),
      min(stickerBounds.width(), stickerBounds.height()) * .75f,
      0f
    )
    spriteVector.setDestinationFontSize(min(stickerBounds.width(), stickerBounds.height()) * .05f)

    settings.setPosition(
      spriteVector.sourcePositionX,
      spriteVector.sourcePositionY,
      spriteVector.sourceRotation,
      spriteVector.sourceFontSize,
      spriteVector.sourceSize
    )
    // A new text on a horizontally flipped image is flipped as well.
    if (transformSettings.isHorizontalFlipped) {
      settings.flipHorizontally()
    }

    // The sprite is created now update the size if text.
    updateTextScale()

    recyclerMark.recycle()
  }

  /**
   * Applies the sprite width to the text layout.
   */
  @MainThread
  fun updateFontSize() {
    val spriteVector = obtainSpriteVector(transformation)
    // The box width in layout units is the source width divided by sourceScale/1000; for example,
    // width 600 at sourceScale 2000 gives 300.
    textDrawer.setBoxWidth(
      MathHelper.roundToInt(spriteVector.sourceWidth * 1000f / spriteVector.sourceScale)
    )
    spriteVector.recycle()
  }

  /**
   * Points overlayRenderer at the text's current source center, its rotation and the size of its
   * sprite bounds under the current transformation; it runs before the UI is drawn and before each
   * edit-mode touch.
   */
  private fun updateOverlay() {
    obtainSpriteBounds(transformation)
    val vec = TransformedVector.obtain()
    vec.updateTransformation(transformation, imageSize.width, imageSize.height)
    vec.setSource(
      settings.stickerPositionX,
      settings.stickerPositionY,
      settings.stickerWidth,
      settings.stickerSize,
      settings.stickerRotation
    )

    val anchorRect = MultiRect.obtain()

    overlayRenderer.setTransformation(transformation)
    overlayRenderer.setPosition(vec.sourceCenterX, vec.sourceCenterY)
    overlayRenderer.setRotation(vec.sourceRotation)

    anchorRect.recycle()

    obtainSpriteBounds(transformation).also {
      overlayRenderer.setSize(it.width(), it.height())
      it.recycle()
    }

    vec.recycle()
  }

  @MainThread
  override fun onAttachedToUI(stateHandler: StateHandler) {
    super.onAttachedToUI(stateHandler)
    // The layer receives settings callbacks only while attached; onDetachedFromUI removes it
    // again, so the two calls must stay paired.
    settings.addCallback(this)
  }

  @MainThread
  override fun onDetachedFromUI(stateHandler: StateHandler) {
    super.onDetachedFromUI(stateHandler)
    settings.removeCallback(this)
  }

  @MainThread
  fun applyTextSettings() {
    val config = settings.stickerConfig
    val text = config.text
    textDrawer.textPaint.apply {
      typeface = config.typeface
      textAlign = config.textAlign
      // setText gets the paint after the typeface and alignment from the config have been set on
      // it.
      textDrawer.setText(text, false, this)
    }
    hasStroke = strokeEnabled && TextDrawer.needsStroke(text)

    // A text that is already placed keeps its position and only takes its box width from it; a new
    // one is centred on the visible image and sized by updateSpriteBounds.
    if (settings.isPositioned) {
      updateFontSize()
    } else {
      updateSpriteBounds()
    }
    textDrawer.commit()

    // On the first call initialized is still false, so this refreshTexture returns at once; the
    // first texture comes from a later refresh.
    refreshTexture()

    initialized = true
    requestRender()
  }

  /**
   * On the main thread the bounds come from textDrawer itself, and on other threads from its
   * workerSafe copy; the caller must recycle the returned rect.
   */
  fun obtainTextBounds(): MultiRect =
    if (ThreadUtils.isMainThread()) MultiRect.obtain().also { textDrawer.getBounds(it) }
    else textDrawer.workerSafe.let { workerSafe -> MultiRect.obtain().also { workerSafe.getBounds(it) } }

  /**
   * Builds the placement in source space, using a null transformation: translate to the sprite
   * center, mirror around it when settings are flipped, then rotate around it. The caller owns the
   * matrix and recycles it; onDrawLayer and doRespondOnClick append the view transformation with
   * postConcat.
   */
  @AnyThread
  open fun obtainSpriteTransformation(): SpriteMatrix {
    val spriteVector = obtainSpriteVector(null)
    val spriteTransform = SpriteMatrix.obtain()

    spriteTransform.postTranslate(spriteVector.sourceCenterX, spriteVector.sourceCenterY)
    if (settings.isHorizontalFlipped) {
      spriteTransform.postScale(-1f, 1f, spriteVector.sourceCenterX, spriteVector.sourceCenterY)
    }
    spriteTransform.postRotate(
      spriteVector.sourceRotation,
      spriteVector.sourceCenterX,
      spriteVector.sourceCenterY
    )

    spriteVector.recycle()
    return spriteTransform
  }

  /**
   * GL setup is refused until applyTextSettings has run. Clearing refreshing and the stored
   * texture size lets the next refresh pass the size check in requestBitmapCache.
   */
  @WorkerThread
  override fun glSetup(): Boolean {
    if (!initialized) {
      return false
    }
    refreshing = false
    currentTextureSize[0] = 0
    currentTextureSize[1] = 0
    return true
  }

  /**
   * Posts a forced refresh to the main thread, so the refresh is not deferred as a pending redraw
   * and skips the textureOutdated check.
   */
  @WorkerThread
  override fun afterGlSetupDone() {
    ThreadUtils.runOnMainThread {
      refreshTexture(true)
    }
  }

  /**
   * Same reset as glSetup, without the initialized check, followed by a request for a new frame.
   */
  fun onRebound() {
    refreshing = false
    currentTextureSize[0] = 0
    currentTextureSize[1] = 0
    requestRender()
  }

  /**
   * refreshTexture compares this config against textDrawer to detect typeface and text changes.
   */
  private val config: StickerConfig
    @MainThread
    get() = settings.stickerConfig

  /**
   * Without forceReload it goes on only when the base class reports the texture outdated; while
   * textureBusy it never goes on, whatever forceReload is. Skipping clears refreshing, since no
   * update will run to clear it. The requested size is the sprite bounds under the current
   * transformation, rounded.
   */
  open fun loadBitmapCache(forceReload: Boolean = false) {
    if (!forceReload && !textureOutdated || textureBusy) {
      refreshing = false
      return
    }
    val spriteBounds = obtainSpriteBounds(transformation)
    requestBitmapCache(
      MathHelper.roundToInt(spriteBounds.width()),
      MathHelper.roundToInt(spriteBounds.height()),
      forceReload
    )
    spriteBounds.recycle()
  }

  @MainThread
  override fun onViewRectChanged(rect: Rect) {
    // A new view rect can change the image size and the visible area, so the cached size is marked
    // stale and the layout and texture are applied again.
    boundsDirty = true
    applyTextSettings()
  }

  /**
   * The parameter pendingRedraw shadows the field. When true, the request is forced: the
   * textureOutdated check is skipped and the update runs inline. textureBusy still blocks it.
   */
  @SuppressLint("WrongThread")
  @MainThread
  open fun requestBitmapCache(
    width: Int,
    height: Int,
    pendingRedraw: Boolean
  ) {
    if (!pendingRedraw && !textureOutdated || textureBusy) {
      return
    }

    // The texture size is clamped to 128..2048, but the change check below compares the unclamped
    // size with the last accepted one.
    val newWidth = NumberClamp.clamp(width, 128, 2048)
    val newHeight = NumberClamp.clamp(height, 128, 2048)

    // Example: a last width of 256 and a new width of 300 differ by 44, not more than 128, so
    // there is no redraw; 400 differs by 144 and redraws. A zero stored size, as set by
    // refreshTexture or glSetup, always passes.
    val bitmapOutdated =
      currentTextureSize[0] == 0 || currentTextureSize[1] == 0
    val widthOutdated = 128 < abs(width - currentTextureSize[0])
    val heightOutdated = 128 < abs(height - currentTextureSize[1])

    if (!(bitmapOutdated || widthOutdated || heightOutdated)) {
      // No update will run, so refreshing is cleared here.
      refreshing = false
      return
    }

    // DO not repeat this request
    currentTextureSize[0] = newWidth
    currentTextureSize[1] = newHeight
    // TextureUpdateTask reads targetTextureSize when it runs.
    targetTextureSize[0] = newWidth
    targetTextureSize[1] = newHeight

    // A forced request runs the update inline on the calling thread, which is why the WrongThread
    // lint check is suppressed; any other request goes through the task's invoke.
    if (pendingRedraw) {
      textureUpdateTask.run()
    } else {
      textureUpdateTask.invoke()
    }
  }

  /**
   * Returns a pooled vector bound to the given transformation (null for source-only use) and the
   * image size, loaded with the stored position, width, font size and rotation; every caller
   * recycles it.
   */
  protected open fun obtainSpriteVector(transformation: SpriteMatrix?): TransformedVector {
    val vec = TransformedVector.obtain()
    vec.updateTransformation(transformation, imageSize.width, imageSize.height)
    vec.setSource(
      settings.stickerPositionX,
      settings.stickerPositionY,
      settings.stickerWidth,
      settings.stickerSize,
      settings.stickerRotation
    )
    return vec
  }

  /**
   * One fifth of the line height, for example 10 for a line height of 50; it is the margin added
   * around the text in the sprite and screen bounds.
   */
  val textSizeUnit: Float
    @MainThread
    get() = textDrawer.lineHeight / 5

  /**
   * Gives the text rect on screen: the centred bounds plus margin, scaled by
   * destinationScale/1000, moved to the destination position, mirrored when flipped and rotated
   * only when mirrored is true. onDrawUI asks for both the unrotated and the rotated rect.
   */
  @AnyThread
  protected open fun obtainSpriteScreenBounds(mirrored: Boolean = true): MultiRect {
    val spriteVector = obtainSpriteVector(transformation)

    val text = obtainTextBounds()

    val textScale = spriteVector.destinationScale / 1000f
    // Shifting by half of right and bottom centres a rect that starts at 0,0 on the origin; for
    // example, 200x50 becomes -100..100 by -25..25.
    text.offset(-text.right / 2, -text.bottom / 2)
    text.addMargin(textSizeUnit)
    text.scale(textScale)
    // Centring again here makes the translate below put the rect's center exactly at the
    // destination position.
    text.offset(-text.centerX(), -text.centerY())

    val screenMatrix = SpriteMatrix.obtain()
    screenMatrix.postTranslate(spriteVector.destinationPositionX, spriteVector.destinationPositionY)
    if (settings.isHorizontalFlipped) {
      screenMatrix.postScale(
        -1f,
        1f,
        spriteVector.destinationPositionX,
        spriteVector.destinationPositionY
      )
    }
    if (mirrored) {
      screenMatrix.postRotate(
        spriteVector.destinationRotation,
        spriteVector.destinationPositionX,
        spriteVector.destinationPositionY
      )
    }
    screenMatrix.mapRect(text)

    screenMatrix.recycle()
    spriteVector.recycle()
    return text
  }

  /**
   * Redraws the text texture. While a refresh is running, a not forced request is queued.
   */
  @MainThread
  open fun refreshTexture(pendingRedraw: Boolean = false) {
    // Does nothing until applyTextSettings sets initialized.
    if (!initialized) {
      return
    }
    // A request made while a refresh is running only marks the field pendingRedraw, and
    // layoutRefreshTask replays it once TextureUpdateTask clears refreshing. A forced call, whose
    // parameter shadows the field, runs anyway.
    if (refreshing && !pendingRedraw) {
      this.pendingRedraw = true
      return
    }
    refreshing = true
    // Zeroing the size makes the change check in requestBitmapCache pass.
    currentTextureSize[0] = 0
    currentTextureSize[1] = 0

    val textDrawerPaint = textDrawer.textPaint

    val hasTypefaceChange = textDrawerPaint.typeface != config.typeface

    val hasFlagChange = textDrawer.text != config.text
    if (hasFlagChange) {
      hasStroke = strokeEnabled && TextDrawer.needsStroke(config.text)
    }

    textDrawerPaint.textAlign = config.textAlign

    // A new typeface or text lays the text out again and, when autoScaleEnabled, fits the font to
    // the visible image. Otherwise, a negative stored width also takes the fitting path, and any
    // other width sets the box width from the stored width.
    when {
      hasTypefaceChange || hasFlagChange -> {
        textDrawerPaint.typeface = config.typeface
        textDrawer.setAutoSize(autoScaleEnabled)
        textDrawer.updateText(config.text, autoScaleEnabled)

        if (autoScaleEnabled) {
          updateTextScale()
        } else {
          updateFontSize()
        }
      }
      settings.stickerWidth < 0 -> updateTextScale()
      else -> updateFontSize()
    }
    textDrawer.commit()
    // pendingRedraw is passed as forceReload, so a forced refresh redraws even when the base class
    // does not report the texture outdated.
    loadBitmapCache(pendingRedraw)

    requestRender()
  }

  /**
   * Returns the text bounds centred on the origin, widened by textSizeUnit and scaled by
   * sourceScale/1000 of a vector bound to the given transformation. The rect is neither rotated
   * nor translated, so callers pair it with obtainSpriteTransformation. Example: 200x50 bounds at
   * sourceScale 2000, margin aside, become -200..200 by -50..50.
   */
  @AnyThread
  open fun obtainSpriteBounds(transformation: SpriteMatrix): MultiRect {
    val vec = obtainSpriteVector(transformation)
    val scale = vec.sourceScale / 1000f
    val rectF = obtainTextBounds()
    rectF.offset(-rectF.right / 2, -rectF.bottom / 2)
    rectF.addMargin(textSizeUnit)
    rectF.scale(scale)
    vec.recycle()
    return rectF
  }

  @MainThread
  override fun onShowStateChanged(showState: EditorShowState) {
    super.onShowStateChanged(showState)
  }

  /**
   * In edit mode only, draws snap guides from the unrotated and rotated screen bounds, the sprite
   * vector and the visible image rect, then updates and draws the handle overlay.
   */
  @MainThread
  override fun onDrawUI(canvas: Canvas) {
    super.onDrawUI(canvas)
    if (!settings.isInEditMode) {
      return
    }
    val recyclerMark = RecyclerMark.obtain()

    val stickerDrawer = renderConfig
    val anchorRect = obtainSpriteScreenBounds(false)
    recyclerMark.recyclables.add(anchorRect)
    recyclerMark.track(anchorRect)
    val screenRect = obtainSpriteScreenBounds(true)
    recyclerMark.recyclables.add(screenRect)
    recyclerMark.track(screenRect)
    val vector = obtainSpriteVector(transformation)
    recyclerMark.recyclables.add(vector)
    recyclerMark.track(vector)
    val stickerBounds = showState.obtainVisibleImageRect()
    recyclerMark.recyclables.add(stickerBounds)
    recyclerMark.track(stickerBounds)
    stickerDrawer.drawSnapGuides(canvas, vector, anchorRect, screenRect, stickerBounds)

    recyclerMark.recycle()

    updateOverlay()
    overlayRenderer.draw(canvas)
  }

  @WorkerThread
  override fun onDrawLayer(requested: LayerRequest) {
    val recyclerMark = RecyclerMark.obtain()

    //---------------------------------------//
    // Init
    //---------------------------------------//
    val useCachedTexture = requested.isPreview() && !textureBusy
    val region = requested.region

    val destinationRect = obtainSpriteBounds(requested.transformation)
    recyclerMark.recyclables.add(destinationRect)
    recyclerMark.track(destinationRect)

    // A preview whose cached texture is not ready draws nothing in this pass.
    if (textureReady || !useCachedTexture) {
      val drawArea = showState.obtainVisibleImageRect()
      recyclerMark.recyclables.add(drawArea)
      recyclerMark.track(drawArea)

      // The sprite placement in source space followed by the requested transformation; this matrix
      // maps the quad in the cached path and the text in the direct path.
      val transformationToBuffer = obtainSpriteTransformation()
      recyclerMark.recyclables.add(transformationToBuffer)
      recyclerMark.track(transformationToBuffer)
      transformationToBuffer.postConcat(requested.transformation)

      // The quad and the texture coordinates come from the sprite bounds mapped into the buffer,
      // and textureResetTask lets the main thread check whether the cache needs a redraw.
      if (useCachedTexture) {
        val layerRect = glLayerRect
        layerRect.setShape(destinationRect, transformationToBuffer, region)
        glLayerRect.setTextureRect(destinationRect, transformationToBuffer, drawArea)
        textureResetTask.invoke()
      } else {
        // The worker-safe drawer is prepared here because this path runs on the worker thread, not
        // the main thread.
        val workerSafe = textDrawer.workerSafe
        workerSafe.prepare()
        glLayerRect.setShape(region, null, region)
        glLayerRect.setTextureRect(region, null, drawArea)

        // Get the rect and the matrix of the image as source area.
        val imageVertices = floatArrayOf(
          -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
        )
        val imageTextCoordinates = floatArrayOf(
          -1f, 1f, -1f, -1f, 1f, 1f, 1f, -1f
        )

        // bufferTransform maps the layout, moved to start at 0,0, onto the sprite bounds, then
        // into buffer space, then shifts it by the region origin so the region's top-left lands at
        // the texture's 0,0.
        val bufferTransform = SpriteMatrix.obtainIn(recyclerMark)

        val textBounds = workerSafe.obtainBounds()
        recyclerMark.recyclables.add(textBounds)
        recyclerMark.track(textBounds)

        textBounds.offset(
          -textBounds.left,
          -textBounds.top
        )
        textBounds.fillPoints(imageVertices)
        destinationRect.fillPoints(imageTextCoordinates)
        bufferTransform.setVertexMapping(
          imageVertices,
          imageTextCoordinates
        )

        bufferTransform.postConcat(transformationToBuffer)
        bufferTransform.postTranslate(
          -region.left,
          -region.top
        )

        // A region no larger than 1x1 in both directions is not drawn into, and the texture keeps
        // its previous content.
        if (region.width() > 1F || region.height() > 1F) {
          val backgroundTexture = glTexture
          backgroundTexture.resize(
            MathHelper.roundToInt(region.width()),
            MathHelper.roundToInt(region.height())
          )

          val bufferCanvas = backgroundTexture.lockCanvas()
          if (bufferCanvas != null) {
            try {
              bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
              bufferCanvas.setMatrix(bufferTransform)
              val stickerConfig = settings.stickerConfig
              drawText(bufferCanvas, stickerConfig, workerSafe)
            } finally {
              backgroundTexture.unlockCanvas()
            }
          }
          // If the canvas could not be locked, another frame is requested and this pass ends
          // without drawing.
          if (bufferCanvas == null) {
            requestRender()
            recyclerMark.recycle()
            return
          }
        }
      }

      // The shader receives the visible rect's center divided by the region size, the region's
      // aspect ratio (2 for a 1000x500 region) and the visible rect's size relative to the region.
      val signX = drawArea.centerX() / region.width()
      val signY = drawArea.centerY() / region.height()
      val calcAspectRatio = region.width() / region.height()
      val scaleX = drawArea.width() / region.width()
      val scaleY = drawArea.height() / region.height()

      // An empty texture means no update has landed yet, so textureReady drops back to false and
      // another frame is requested instead of drawing.
      if (!glTexture.hasContent()) {
        requestRender()
        textureReady = false
      } else {
        glLayerRect.apply {
          enable(glProgramSticker)
          glProgramSticker.setTexture(glTexture)
          glProgramSticker.setColorFilter(settings.colorMatrix)
          glProgramSticker.setBackgroundColor(backgroundColor)
          glProgramSticker.setAspectRatio(calcAspectRatio)
          glProgramSticker.setImageRect(
            signX,
            signY,
            scaleX,
            scaleY
          )
          draw()
          disable()
        }
      }
    }

    recyclerMark.recycle()
  }

  @Synchronized
  @WorkerThread
  open fun drawText(canvas: Canvas, config: StickerConfig, workerSafe: TextDrawer.WorkerSafe) {
    val paint = workerSafe.textPaint
    fillPaint.color = config.backgroundColor

    // After the translate the bounds start at 0,0, and the background colour fills them.
    val rect = workerSafe.obtainBounds()
    canvas.save()
    try {
      canvas.translate(-rect.left, -rect.top)
      canvas.drawRect(rect, fillPaint)

      // draw the stroke if set
      if (hasStroke) {
        // The stroke is built at quarter resolution; for example, 400x100 bounds give a 100x25
        // bitmap, drawn at 0.25 scale and stretched back over rect with filtering.
        val textBitmap = Bitmap.createBitmap(
          MathHelper.roundToInt(rect.width() / 4f),
          MathHelper.roundToInt(rect.height() / 4f),
          Bitmap.Config.ARGB_8888
        )
        val textCanvas = Canvas(textBitmap)
        textCanvas.save()
        textCanvas.scale(0.25f, 0.25f)
        textCanvas.translate(-rect.left, -rect.top)

        // The first pass draws white text with the true flag. The second, with DST_OUT and an
        // 8-wide fill-and-stroke, erases whatever it covers, so only the first-pass pixels outside
        // that grown shape remain.
        paint.color = Color.WHITE
        workerSafe.draw(textCanvas, true)

        paint.xfermode =
          PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 4 * 2f
        workerSafe.draw(textCanvas, false)

        // Style and xfermode go back to FILL and none, because the same paint draws the final fill
        // text below.
        paint.style = Paint.Style.FILL
        paint.xfermode = null
        textCanvas.restore()

        canvas.drawBitmap(textBitmap, null, rect, bitmapPaint)
      }

      rect.recycle()

      // The final text is drawn in config.color over the background and the stroke.
      paint.color = config.color
      workerSafe.draw(canvas, false)
    } finally {
      canvas.restore()
    }
  }

  @MainThread
  override fun doRespondOnClick(event: TouchEvent): Boolean {
    val recyclerMark = RecyclerMark.obtain()

    // The hit test runs in sprite-local space: the bounds get 10 density-scaled units of slack,
    // and the sprite transform plus the view transformation maps them to the screen for index 0.
    val bounds = obtainSpriteBounds(transformation)
    bounds.addMargin(uiDensity * 10)
    recyclerMark.recyclables.add(bounds)
    recyclerMark.track(bounds)

    val imageTransform = obtainSpriteTransformation()
    imageTransform.postConcat(transformation)
    recyclerMark.recyclables.add(imageTransform)
    recyclerMark.track(imageTransform)

    val result = event.isInBounds(0, bounds, imageTransform)

    recyclerMark.recycle()
    return result
  }

  /**
   * Events are ignored unless the base class reports the texture outdated. Colour filter,
   * placement, edit mode and position only need a new frame, while config, bounding box and state
   * revert need a texture refresh; any other event does nothing.
   */
  fun onStateChangeEvent(event: String) {
    if (textureOutdated) {
      when (event) {
        "TextLayerSettings.COLOR_FILTER",
        "TextLayerSettings.PLACEMENT_INVALID",
        "TextLayerSettings.EDIT_MODE",
        "TextLayerSettings.POSITION" -> requestRender()
        "TextLayerSettings.CONFIG",
        "TextLayerSettings.BOUNDING_BOX",
        "TextLayerSettings.STATE_REVERTED" -> refreshTexture()
      }
    }
  }

  @MainThread
  override fun onMotionEvent(event: TouchEvent) {
    val recyclerMark = RecyclerMark.obtain()

    // Touches do nothing outside edit mode.
    if (settings.isInEditMode) {
      updateOverlay()

      gestureVector.updateTransformation(transformation, imageSize.width, imageSize.height)
      layerVector.updateTransformation(transformation, imageSize.width, imageSize.height)
      screenVector.updateTransformation(transformation, imageSize.width, imageSize.height)

      // cropBounds (the rotated screen bounds) and anchorRect (the image rect under the current
      // transformation) are the snap targets, and anchorRect is also the clamp area.
      val cropBounds: MultiRect = obtainSpriteScreenBounds()
      recyclerMark.recyclables.add(cropBounds)
      recyclerMark.track(cropBounds)
      val currentShowState = showState
      val currentTransformation = transformation
      val anchorRect: MultiRect = MultiRect.obtainIn(recyclerMark)
      currentShowState.getImageRect(currentTransformation, anchorRect)

      if (event.isGestureStart) {
        gestureVector.setSource(
          settings.stickerPositionX,
          settings.stickerPositionY,
          settings.stickerWidth,
          settings.stickerSize,
          settings.stickerRotation
        )

        //----------------------------------------------//
        // Start of a touch event
        //----------------------------------------------//

        val act = overlayRenderer.findElementAt(event.screenEvent.getPosition(0))
        // The width handle sets both flags: rotateGesture selects the resize branch below and
        // isScaleGesture pins the center; screenVector gets the handle's screen position and the
        // stored width.
        if (act != null && act.id === LayerRenderer.TEXT_WIDTH_HANDLE) {
          rotateGesture = true
          isScaleGesture = true
          val actVector = overlayRenderer.obtainVector()
          actVector.setSourcePosition(act.x, act.y)
          screenVector.setDestination(actVector.destinationPositionX, actVector.destinationPositionY)
          actVector.recycle()
          screenVector.sourceWidth = settings.stickerWidth
        } else {
          rotateGesture = false
          isScaleGesture = act is EdgeUIElement
        }

        // Pinning the center at the text's screen position makes a pinch scale around the text
        // rather than around the fingers.
        if (isScaleGesture) {
          touchOffsetX = gestureVector.destinationPositionX
          touchOffsetY = gestureVector.destinationPositionY
          event.screenEvent.setFixedCenterPoint(touchOffsetX, touchOffsetY)
        }

        val eventDist = event.screenEvent.obtainTransformDifference()
        recyclerMark.recyclables.add(eventDist)
        recyclerMark.track(eventDist)
        val startAngle = eventDist.angle
        gestureVector.setDestination(
          renderConfig.snapStartX(gestureVector.destinationPositionX, anchorRect, cropBounds),
          renderConfig.snapStartY(gestureVector.destinationPositionY, anchorRect, cropBounds),
          rotation = renderConfig.snapStartRotation(gestureVector.destinationRotation, startAngle)
        )

        // Snap state is reset at both the start and the end of a gesture, so snapping never
        // carries over from an earlier one.
        renderConfig.resetSnapState()
      } else if (event.isGestureEnd) {
        // gesture end
        renderConfig.resetSnapState()
      } else {
        // gesture in progress
        if (isScaleGesture) {
          event.screenEvent.setFixedCenterPoint(touchOffsetX, touchOffsetY)
        }

        if (rotateGesture) {
          val eventDist = event.screenEvent.obtainTransformDifference()
          // Example: a destination width of 300 and a radius change of 20 give 340, because both
          // sides grow; with line height 50 and sourceScale 2000 the width never drops below 100.
          val scale = screenVector.destinationWidth + GestureMath.radiusDelta(
            eventDist,
            screenVector.destinationPositionX,
            screenVector.destinationPositionY
          ) * 2f
          val minScale = textDrawer.lineHeight * gestureVector.sourceScale / 1000f
          layerVector.setDestinationSize(MathHelper.atLeast(scale, minScale))
          // The new size is stored first, then updateFontSize lays the text out in the new box
          // width.
          settings.changeSize(layerVector.sourceSize)
          eventDist.recycle()
          updateFontSize()

        } else {

          // default drag [touch 1] and [touch2 1] scale and rotate
          // Starts from the place the gesture began at.
          layerVector.setSource(
            gestureVector.sourcePositionX,
            gestureVector.sourcePositionY, gestureVector.sourceSize,
            gestureVector.sourceFontSize, gestureVector.sourceRotation
          )

          val eventDist = event.screenEvent.obtainTransformDifference()
          recyclerMark.recyclables.add(eventDist)
          recyclerMark.track(eventDist)
          // Move, scale and rotation come from the event's transform difference applied to the
          // start state; rotation snaps, with the last flag set for multi-touch or scale gestures.
          layerVector.moveDestination(eventDist.deltaX, eventDist.deltaY)
          layerVector.destinationWidth *= eventDist.deltaScale
          layerVector.destinationScale *= eventDist.deltaScale

          layerVector.destinationRotation =
            renderConfig.snapRotation(
              layerVector.destinationRotation + eventDist.angleDiff,
              eventDist.angle,
              event.pointerCount() > 1 || isScaleGesture
            )
          layerVector.setDestination(
            renderConfig.snapX(
              layerVector.destinationPositionX,
              anchorRect, cropBounds
            ),
            renderConfig.snapY(
              layerVector.destinationPositionY, anchorRect,
              cropBounds
            )
          )
          // After snapping, the position is clamped into the image rect, so the text's center
          // cannot leave the image.
          layerVector.setDestination(
            NumberClamp.clamp(
              layerVector.destinationPositionX,
              anchorRect.left,
              anchorRect.right
            ),
            NumberClamp.clamp(
              layerVector.destinationPositionY,
              anchorRect.top, anchorRect.bottom
            )
          )
          settings.setPosition(
            layerVector.sourcePositionX,
            layerVector.sourcePositionY, layerVector.sourceRotation,
            layerVector.sourceFontSize, layerVector.sourceSize
          )
          // When snapping shifted the position, the same offset is added to the gesture's start
          // point, so later moves start from the snapped place.
          if (renderConfig.hasSnapOffset()) {
            gestureVector.moveDestination(
              renderConfig.snapOffsetX,
              renderConfig.snapOffsetY
            )
          }
        }
      }

      requestRender()
    }

    recyclerMark.recycle()
  }

  /**
   * Always reports false.
   */
  @AnyThread
  fun isRelativeToCrop(): Boolean {
    return false
  }

  /**
   * glTexture is internal so that TextureUpdateTask can draw into it.
   */
  internal val glTexture by glTextureHolder

  private val glLayerRect by glLayerRectHolder

  private val glProgramSticker by glProgramHolder

  /**
   * Mutable settings shared by every TextGlLayer. renderConfig reads the defaults once at
   * construction, so changing them affects only layers created afterwards.
   */
  companion object {
    @JvmField
    var strokeEnabled = false

    /**
     * RGBA floats passed to the sticker program on every draw.
     */
    @JvmField
    var backgroundColor = floatArrayOf(
      0.09411765f,
      0.09411765f,
      0.09411765f,
      1f
    )

    @JvmField
    var defaultStrokeWidth = 10F

    @JvmField
    var defaultMarginLeft = 0.05f

    @JvmField
    var defaultMarginTop = 0.05f

    @JvmField
    var defaultMarginRight = 0.05f

    @JvmField
    var defaultMarginBottom = 0.05f

    @JvmField
    var defaultCenterAlign = true

    @JvmField
    var defaultAutoFit = true

    @JvmField
    var angleSteps =
      floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)

    /**
     * Refers to the same array object as angleSteps, so changing its elements also changes
     * defaultAngleSteps; assigning a new array to angleSteps does not.
     */
    @JvmField
    var defaultAngleSteps = angleSteps

    /**
     * Read by refreshTexture when the typeface or text changes, to choose between fitting the font
     * and keeping the box width.
     */
    @JvmField
    var autoScaleEnabled = true
  }
}
