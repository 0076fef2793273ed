/*
 * Stand-in for the photo editor engine (no registry serves it): the size of a drawable resource, and empty bitmaps.
 */
package com.renratro.android.obfuscated

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat

object EmptyBitmaps {
    /** A shared transparent pixel. */
    @JvmField
    val EMPTY_BITMAP: Bitmap = createEmptyBitmap()

    /** A new transparent pixel. */
    @JvmStatic
    fun createEmptyBitmap(): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    /** Width and height of the drawable [resourceId], 1 by 1 when it has no size of its own. */
    @JvmStatic
    fun get(context: Context, resourceId: Int): IntArray {
        val drawable = ContextCompat.getDrawable(context, resourceId)
        return intArrayOf(drawable?.intrinsicWidth?.coerceAtLeast(1) ?: 1, drawable?.intrinsicHeight?.coerceAtLeast(1) ?: 1)
    }
}
