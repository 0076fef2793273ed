/*
 * Works out whether the URI in LoadSettings decodes as an image or a video and keeps the decoded
 * source. Once the editor show state reports loaded, onShowStateChanged starts one SourceInfoTask.
 * That task runs load on a worker thread and then dispatches SOURCE_INFO. load tries the image
 * decoder first and the video decoder second, marks the source BROKEN if neither accepts it, then
 * dispatches IS_READY and reports errors.
 */
package ly.img.android.pesdk.backend.model.state

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.ImageSize
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Holds the decoded image or video source of [LoadSettings.sourceUri].
 */
open class LoadState : ImglyState() {
  val loadSettings: LoadSettings by lazy { getStateModel(LoadSettings::class.java) }
  private val saveSettings: SaveSettings by lazy { getStateModel(SaveSettings::class.java) }
  private val editorSaveState: EditorSaveState by lazy { getStateModel(EditorSaveState::class.java) }

  @JvmField
  var sourceLoadRequested = false

  @JvmField
  var imageSource: ImageSource? = null
  @JvmField
  var videoSource: VideoSource? = null

  // region public API implementation
  open val isBroken: Boolean get() = sourceType == SourceType.BROKEN

  var sourceType: SourceType = SourceType.UNKNOWN

  open val hasSource: Boolean get() = sourceType != SourceType.UNKNOWN

  /**
   * A type that doesn't match the product counts as unsupported: under PESDK anything but IMAGE,
   * under VESDK anything but VIDEO; for any other product this is false.
   */
  val isUnsupported: Boolean get() = run {
      val unsupportedImage = (IMGLYProduct.PESDK == product && sourceType != SourceType.IMAGE)
      val unsupportedVideo = IMGLYProduct.VESDK == product && sourceType != SourceType.VIDEO
      unsupportedImage || unsupportedVideo
  }

  val imageSourcePath: ImageSource? get() = if (IMGLYProduct.PESDK == product)
      imageSource else null
  val videoSourcePath: VideoSource? get() = if (IMGLYProduct.VESDK == product)
      videoSource else null

  /**
   * Sizes come only through the product-filtered getters, so a VIDEO source under PESDK yields
   * ImageSize.ZERO.
   */
  @WorkerThread
  fun getSourceSize(): ImageSize =
      imageSourcePath?.size ?: videoSourcePath?.size ?: ImageSize.ZERO
  // endregion

  // region internal handling
  @WorkerThread
  open fun load() {
    val sourceUri = loadSettings.sourceUri
    if (sourceUri != null) {
      val imageSource = ImageSource.create(sourceUri)
      if (imageSource.isSupportedImage) {
        this@LoadState.imageSource = imageSource
        sourceType = SourceType.IMAGE
      }

      // This check goes through imageSourcePath, which is null whenever the product isn't PESDK,
      // so in that case the video decoder is tried even after an image was accepted.
      if (imageSourcePath == null) {
        val videoSource = VideoSource.create(sourceUri)
        if (videoSource.isSupportedVideoContainer) {
          this@LoadState.videoSource = videoSource
          sourceType = SourceType.VIDEO
        }
      }
      sourceLoadRequested = false

      if (sourceType == SourceType.UNKNOWN) {
        sourceType = SourceType.BROKEN
      }

      dispatchEvent("LoadState.IS_READY")
      reportSourceErrors()
    } else {
      // Without a URI no events are dispatched and sourceLoadRequested stays true, so later
      // show-state changes start no new load.
      sourceType = SourceType.BROKEN
    }
  }

  fun reportSourceErrors() {
    if (isBroken) {
      dispatchEvent("LoadState.SOURCE_IS_BROKEN")
    }
    if (isUnsupported) {
      dispatchEvent("LoadState.SOURCE_IS_UNSUPPORTED")
    }
  }
  // endregion

  @AnyThread
  open fun onShowStateChanged(editorShowState: EditorShowState) {
    // The flag is set before the task starts, so repeated loaded notifications queue at most one
    // task while it is pending.
    if (editorShowState.isLoaded && !sourceLoadRequested) {
      sourceLoadRequested = true
      SourceInfoTask("ImageSourcePathLoad", "ImageSourcePathLoad", this).invoke()
    }
  }

  /**
   * run dispatches SOURCE_INFO only after load has already sent IS_READY and any error events.
   */
  class SourceInfoTask(tag: String, name: String, private val state: LoadState) : ThreadUtils.WorkerThreadRunnable(name) {

    @WorkerThread
    override fun run() {
      state.load()
      state.dispatchEvent("LoadState.SOURCE_INFO")
    }
  }

  enum class SourceType {
    UNKNOWN, BROKEN,
    IMAGE, VIDEO, MOTION_PHOTO
  }
}
