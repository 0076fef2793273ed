/*
 * Shows images in an ImageView, either directly or, for image sources that are not plain static
 * resources, by decoding them on a background queue at a size that fits the view. Every setter
 * wraps its argument in a ContentInfo with a fresh id and passes it to setContent on the main
 * thread. Bitmaps, resource ids and drawables are applied at once and clear pendingContent, while
 * animated sources are stored as pendingContent and handed to SourceLoader. The loader reads
 * pendingContent on the main thread, computes a target size and decodes a GIF drawable, a state
 * list drawable or a bitmap. It returns the result through setContentFromWorker, which applies it
 * only if its id is still pending.
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.EmptyBitmaps
import com.renratro.android.obfuscated.ImageSize
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.ProviderState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

open class ImageSourceView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), ProviderState.Listener {
  /**
   * The identity hash in the name gives each view instance its own named loader queue.
   */
  private val sourceLoader = SourceLoader("ImageSourceView-SourceLoader${System.identityHashCode(this)}", this)
  private var contentCounter = 0
  /**
   * Resolved once from the context; the loader compares it with PESDK to decide whether GIFs are
   * shown as drawables.
   */
  private var product: IMGLYProduct = IMGLYProduct.getProductOfContext(context)

  @Volatile
  private var pendingContent: ContentInfo? = null

  @Volatile
  private var displayedContent: ContentInfo? = null

  /**
   * Returns the [ly.img.android.pesdk.backend.model.state.manager.StateHandler] this ui element is attached to,
   * or null if none is found for the context.
   */
  val stateHandler: StateHandler?

  init {
    if (attrs != null) {
      for (i in 0 until attrs.attributeCount) {
        val key = attrs.getAttributeName(i)
        if (key == "src" || key == "srcCompat") {
          val value = attrs.getAttributeValue(i)

          if (value.startsWith("@")) {
            var resourceID = resources.getIdentifier(value.substring(1), null, context.packageName)

            if (resourceID == 0) {
              resourceID = resources.getIdentifier(value, null, context.packageName)
            }

            setImageSource(ImageSource.create(resourceID))
          }
        }
      }
    }

    // Stays null when the context has no StateHandler, and the attach and detach hooks then skip
    // listener registration.
    stateHandler = try {
      StateHandler.findIn(context)
    } catch (e: StateHandler.StateHandlerNotFoundException) {
      null
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    stateHandler?.getStateModel(ProviderState::class.java)?.addListener(this)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    stateHandler?.getStateModel(ProviderState::class.java)?.removeListener(this)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Only a change from no size to a real size restarts loading. A load that met an empty size
    // left pendingContent set, and this retries it now that the view has dimensions.
    if (oldw <= 0 && oldh <= 0 && w > 0 && h > 0 && pendingContent != null) {
      sourceLoader.invoke()
    }
  }

  @MainThread
  override fun setImageBitmap(bitmap: Bitmap?) {
    setContent(ContentInfo(bitmap = bitmap))
  }

  @MainThread
  override fun setImageDrawable(drawable: Drawable?) {
    setContent(ContentInfo(drawable = drawable))
  }

  @MainThread
  override fun setImageResource(resId: Int) {
    setContent(ContentInfo(resourceId = resId))
  }

  @MainThread
  fun setImageSource(imageSource: ImageSource?) {
    setContent(ContentInfo(imageSource = imageSource?.also { it.setContext(context) }))
  }

  @MainThread
  private fun setContent(contentInfo: ContentInfo) {
    when {
      contentInfo.bitmap != null -> {
        pendingContent = null
        super.setImageBitmap(contentInfo.bitmap)
      }
      contentInfo.resourceId != 0 -> {
        pendingContent = null
        super.setImageResource(contentInfo.resourceId)
      }
      contentInfo.drawable != null -> {
        pendingContent = null
        super.setImageDrawable(contentInfo.drawable)
      }
      contentInfo.imageSource != null -> {
        // An unchanged source does nothing, so a worker result that carries back the same pending
        // source because its size was empty does not start another load.
        if (contentInfo.imageSource != displayedContent?.imageSource) {
          // Example: a source with a resource id whose isStaticImage is true is set as a plain
          // resource, while a source without a resource id counts as animated and is decoded in
          // the background, with the view cleared meanwhile.
          if (contentInfo.isAnimated) {
            pendingContent = contentInfo
            super.setImageDrawable(null)
            sourceLoader.invoke()
          } else {
            pendingContent = null
            super.setImageResource(contentInfo.imageSource.resourceId)
          }
        }
      }
    }
    displayedContent = contentInfo
  }

  @WorkerThread
  private fun setContentFromWorker(contentInfo: ContentInfo) {
    // Blocks the worker until the main thread has run the block, so pendingContent is only
    // compared and changed on the main thread.
    ThreadUtils.runOnMainThreadAndWait {
      // A worker result is applied only if its id still matches the pending content. A stale
      // result is discarded and sourceLoader.invoke() is called again for the newer pending content.
      if (pendingContent?.id == contentInfo.id) {
        setContent(contentInfo)
      } else if (pendingContent != null) {
        sourceLoader.invoke()
      }
    }
  }

  /**
   * Loads the pending image source in the background.
   */
  private class SourceLoader(
    name: String,
    private val view: ImageSourceView
  ) : ThreadUtils.QueuedThreadRunnable(name) {
    @WorkerThread
    override fun run() {
      // Reads the newest pending content on the main thread; nothing is loaded if it was cleared
      // in the meantime.
      val currentContent = ThreadUtils.runOnMainThreadAndWait { view.pendingContent } ?: return
      var newContent = currentContent
      val source = newContent.imageSource ?: return

      // If the size is empty, newContent stays the pending content unchanged, setContent ignores
      // it as already displayed, and onSizeChanged later retries.
      val imageSize = newContent.computeSize()
      if (!imageSize.isEmpty) {
        val shouldLoadGIFImage = gifEnabled && view.product != IMGLYProduct.PESDK && source
          .imageFormat == ImageFileFormat.GIF
        val isStateFullImage = source.isStateful

        // GIF handling takes precedence over stateful sources; every other case decodes a bitmap
        // using the view's drawable state at load time.
        newContent = when {
          // Load GIF
          shouldLoadGIFImage -> {
            /*
            For non editor products, GIF files are loaded as a drawable of the image source.
            */
            view.ContentInfo(id = newContent.id, drawable = source.drawable, imageSource = source)
          }

          // Load stateful image as a state list drawable
          isStateFullImage -> view.ContentInfo(
              id = newContent.id,
              drawable = source.createStateListDrawable(
                imageSize
              ),
              imageSource = source
            )

          // default Bitmap
          else -> view.ContentInfo(
            id = newContent.id,
            bitmap = source.getBitmap(
              imageSize.width,
              imageSize.height,
              true,
              view.drawableState
            ),
            imageSource = source
          )
        }
      }
      view.setContentFromWorker(newContent)
    }
  }

  /**
   * The default id increments contentCounter, so each new instance gets a larger id; the loader
   * copies the original id into its result so it can be matched against pendingContent.
   */
  private inner class ContentInfo(
    val id: Int = contentCounter++,
    val resourceId: Int = 0,
    val bitmap: Bitmap? = null,
    val drawable: Drawable? = null,
    val imageSource: ImageSource? = null
  ) {
    /**
     * Fixed when the content is created; any scale type other than CENTER makes the target size
     * the view size.
     */
    private val scaleToFit = scaleType != ScaleType.CENTER
    private var viewSize = ImageSize(0, 0)
    private var size = ImageSize(0, 0)
    val isAnimated = imageSource != null && (!imageSource
      .hasResourceId() || !imageSource.isStaticImage)

    fun getViewSize(): ImageSize {
      if (viewSize.isEmpty) {
        val width = width
        val height = height
        if (width > 0 && height > 0) {
          viewSize = ImageSize(width, height)
        } else {
          // The first read may run off the main thread; if it finds no positive size, the size is
          // read again on the main thread. If the view is still unsized, viewSize stays empty and
          // the next call tries again.
          ThreadUtils.runOnMainThreadAndWait {
            viewSize = ImageSize(this@ImageSourceView.width,
                this@ImageSourceView.height)
          }
        }
      }
      return viewSize
    }

    fun computeSize(): ImageSize {
      if (size.isEmpty) {
        size = when {
          scaleToFit -> getViewSize()
          bitmap != null -> ImageSize(bitmap.width, bitmap.height)
          // Example: with scaleType CENTER, a drawable reporting an intrinsic size of -1x50 in a
          // 300x200 view yields 300x50, since non-positive intrinsic sizes fall back to the view
          // size.
          drawable != null -> {
            val width = drawable.intrinsicWidth.takeIf { it > 0 }
              ?: getViewSize().width
            val height = drawable.intrinsicHeight.takeIf { it > 0 }
              ?: getViewSize().height
            ImageSize(width, height)
          }
          resourceId != 0 -> {
            EmptyBitmaps.get(AppContextHolder.getAppContext(), resourceId).let { ImageSize(it[0], it[1]) }
          }
          imageSource != null -> imageSource.size
          else -> ImageSize(1, 1)
        }
      }
      return size
    }
  }

  companion object {
    /**
     * Shared by all instances; when false, GIF sources are decoded like any other image.
     */
    var gifEnabled = true
  }
}
