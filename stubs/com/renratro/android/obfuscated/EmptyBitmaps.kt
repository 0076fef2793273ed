/*
 * Stand-in for the photo editor engine (no registry serves it): the size of a drawable resource.
 */
package com.renratro.android.obfuscated

import android.content.Context
import androidx.core.content.ContextCompat

object EmptyBitmaps {
    /** Width and height of the drawable [resourceId], 1 by 1 when it has no size of its own. */
    @JvmStatic
    fun get(context: Context, resourceId: Int): IntArray {
        val drawable = ContextCompat.getDrawable(context, resourceId)
        return intArrayOf(drawable?.intrinsicWidth?.coerceAtLeast(1) ?: 1, drawable?.intrinsicHeight?.coerceAtLeast(1) ?: 1)
    }
}
