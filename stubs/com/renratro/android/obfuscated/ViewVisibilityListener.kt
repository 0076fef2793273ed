/*
 * Stand-in for the photo editor engine (no registry serves it): shows a view as its fade starts and
 * hides it when it has faded out.
 */
package com.renratro.android.obfuscated

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Keeps [view] visible while it fades, and gone once its alpha is 0. */
class ViewVisibilityListener(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        view.visibility = if (view.alpha == 0f) View.INVISIBLE else View.VISIBLE
    }
}
