/*
 * Stand-in for the photo editor engine (no registry serves it): a panel animator's listener.
 */
package com.renratro.android.obfuscated

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/** Draws [views] on a hardware layer while the animation runs. */
class ViewAnimatorListener(private vararg val views: View?) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        views.forEach { it?.setLayerType(View.LAYER_TYPE_HARDWARE, null) }
    }

    override fun onAnimationEnd(animation: Animator) {
        views.forEach { it?.setLayerType(View.LAYER_TYPE_NONE, null) }
    }
}
