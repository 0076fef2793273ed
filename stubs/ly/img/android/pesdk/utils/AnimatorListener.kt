/*
 * Stand-in for the photo editor engine (no registry serves it): an animation listener of lambdas.
 */
package ly.img.android.pesdk.utils

import android.animation.Animator

/**
 * Runs [onStart] when the animation starts, then [onEnd] and [onDone] when it ends (the platform
 * ends a cancelled animation too).
 */
class AnimatorListener(
    private val onStart: (() -> Unit)? = null,
    private val onEnd: (() -> Unit)? = null,
    private val onDone: (() -> Unit)? = null
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        onStart?.invoke()
    }

    override fun onAnimationEnd(animation: Animator) {
        onEnd?.invoke()
        onDone?.invoke()
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationRepeat(animation: Animator) {}
}
