/*
 * Stand-in for the photo editor engine (no registry serves it): finds a view of the same screen.
 */
package com.renratro.android.obfuscated

import android.view.View

object ViewResolver {
    /** The view [id] in the view tree [view] is part of, or null. */
    @JvmStatic
    fun find(view: View, id: Int): View? = view.rootView.findViewById(id)
}
