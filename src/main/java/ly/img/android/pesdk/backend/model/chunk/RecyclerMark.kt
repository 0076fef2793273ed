package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Bitmap
import android.graphics.Rect

import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.ObjectPool
import com.renratro.android.obfuscated.Recyclable
import com.renratro.android.obfuscated.SpriteMatrix
import com.renratro.android.obfuscated.TouchEvent
import ly.img.android.pesdk.utils.TransformedVector

/**
 * This is a wrapper around a data payload to spread it in a chain of other objects.
 * It has a [next] and [previous] [Recyclable].
 * [RecyclerMark] and [payload] object will be reset and put to their pool
 * on [recycle].
 *
 */
internal class RecyclerMark : Recyclable {
  var payload: Any? = null

  private var previous: Recyclable? = null
  override fun getPrevious() = previous

  override fun setPrevious(previous: Recyclable?) {
    this.previous = previous
  }

  /**
   * A lone mark links to itself, and reset restores that one-element chain.
   */
  var next: Recyclable = this

  /** The pooled objects given back with this mark. */
  val recyclables = ArrayList<Any>()

  /** Takes [item] into the mark's recyclables once; recycling the mark gives it back. */
  fun <T : Any> track(item: T): T {
    if (recyclables.none { it === item }) recyclables.add(item)
    return item
  }

  override fun reset() {
    recyclables.clear()
    payload = null
    next = this
  }

  override fun recycle() {
    // Rect payloads go back to RectRecycler and Bitmap payloads are recycled, so neither may be
    // used afterwards.
    when (payload) {
      null -> Unit
      is Rect -> RectRecycler.release(payload as Rect)
      is Bitmap -> (payload as? Bitmap)?.recycle()
    }
    recyclables.distinct().forEach {
      when (it) {
        is MultiRect -> it.recycle()
        is TransformedVector -> it.recycle()
        is SpriteMatrix -> it.recycle()
        is TouchEvent.TransformDiff -> it.recycle()
      }
    }
    recyclables.clear()
    // Cleared before pooling so the pooled mark holds no reference to the released payload.
    payload = null
    Companion.recycle(this)
  }

  /**
   * The companion is the shared pool, created with 10000, that recycle returns marks to.
   */
  companion object : ObjectPool<RecyclerMark>(10000, ::RecyclerMark)
}
