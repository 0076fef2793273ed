/*
 * Loads the text layer's font on a worker thread, then posts a main-thread step that calls
 * refreshTexture so the layer redraws with it.
 */
package ly.img.android.pesdk.backend.layer

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import ly.img.android.pesdk.utils.ThreadUtils

class FontLoadTask(tag: String, threadName: String, private val layer: TextGlLayer) :
  ThreadUtils.WorkerThreadRunnable(threadName) {

  @WorkerThread
  override fun run() {
    layer.settings.stickerConfig.loadFont()

    object : ThreadUtils.MainThreadRunnable() {
      @MainThread
      override fun run() {
        layer.refreshTexture()
      }
    }.invoke()
  }
}
