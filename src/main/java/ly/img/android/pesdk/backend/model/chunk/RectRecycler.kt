/*
 * Lends out pooled android.graphics.Rect objects with their bounds already set and takes them back
 * through release, so callers reuse Rects instead of allocating new ones.
 */
package ly.img.android.pesdk.backend.model.chunk

import android.graphics.Rect

import com.renratro.android.obfuscated.MultiRect
import com.renratro.android.obfuscated.ObjectPool

/**
 * Helper object to give away or receive Rect objects to minimize garbage collection using a Pool.
 */
internal object RectRecycler {
    private val pool = ObjectPool(80, ::Rect)

    @JvmStatic
    fun obtain(left: Int, top: Int, right: Int, bottom: Int): Rect {
        val obtain = pool.obtain()
        // Bounds are set on each obtain, so a reused Rect never keeps its previous user's values.
        obtain.set(left, top, right, bottom)
        return obtain
    }

    @JvmStatic
    @Synchronized
    fun release(rect: Rect) {
        pool.recycle(rect)
    }

    @JvmStatic
    fun obtainCopy(r: Rect): Rect {
        val obtain = pool.obtain()
        obtain.set(r)
        return obtain
    }

    @JvmStatic
    fun obtainEmpty(): Rect {
        val obtain = pool.obtain()
        obtain.set(0, 0, 0, 0)
        return obtain
    }

    @JvmStatic
    @Synchronized
    fun recycleRect(rect: MultiRect) {
        // Hands the MultiRect to its own recycle rather than to this Rect pool.
        rect.recycle()
    }
}
