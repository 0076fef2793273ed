/*
 * Redraws a text layer's GL texture off the main thread at the layer's targetTextureSize, holding
 * textureLock the whole time. It draws only when the layer reports the texture outdated, and
 * always clears refreshing and invokes layoutRefreshTask afterwards, so a refresh queued in the
 * meantime is replayed.
 */
package ly.img.android.pesdk.backend.layer

import android.graphics.Color
import android.graphics.PorterDuff

import androidx.annotation.WorkerThread

import com.renratro.android.obfuscated.NumberClamp

import kotlin.concurrent.withLock

import ly.img.android.pesdk.utils.ThreadUtils

class TextureUpdateTask(tag: String, threadName: String, private val layer: TextGlLayer) :
  ThreadUtils.QueuedThreadRunnable(threadName) {

  @WorkerThread
  override fun run() {
    layer.textureLock.withLock {
      try {
        if (layer.textureOutdated) {
          val workerSafeTextDrawer = layer.textDrawer.workerSafe
          workerSafeTextDrawer.prepare()

          val multiRect = workerSafeTextDrawer.obtainBounds()

          // Each side is clamped to 1..2048; requestBitmapCache has already limited both to
          // 128..2048.
          val w = NumberClamp.clamp(layer.targetTextureSize[0], 1, 2048)
          val h = NumberClamp.clamp(layer.targetTextureSize[1], 1, 2048)

          if (w >= 1 && h >= 1) {
            val glTexture = layer.glTexture
            glTexture.resize(w, h)

            val canvas = glTexture.lockCanvas()
            if (canvas != null) {
              try {
                canvas.drawColor(
                  Color.TRANSPARENT,
                  PorterDuff.Mode.CLEAR
                )
                // Scaling maps the text bounds onto the whole texture; for example, 400x100 bounds
                // in an 800x200 texture scale by 2 both ways.
                canvas.scale(
                  w / multiRect.width(),
                  h / multiRect.height()
                )
                val stickerConfig = layer.settings.stickerConfig
                layer.drawText(canvas, stickerConfig, workerSafeTextDrawer)
              } finally {
                glTexture.unlockCanvas()
              }
            }
            layer.textureReady = true
          }
          multiRect.recycle()
        }
      } finally {
        layer.refreshing = false
        layer.layoutRefreshTask.invoke()
      }
    }
  }
}
