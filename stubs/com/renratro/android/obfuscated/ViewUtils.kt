/*
 * Stand-in for the photo editor engine (no registry serves it): walks a view tree.
 */
package com.renratro.android.obfuscated

import android.view.View
import android.view.ViewGroup

object ViewUtils {
    /** Calls [action] for every view under [root], and for [root] itself if [includeRoot]. */
    @JvmStatic
    fun forEachView(root: View, includeRoot: Boolean, action: (View) -> Unit) {
        if (includeRoot) action(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) forEachView(root.getChildAt(i), true, action)
        }
    }
}
