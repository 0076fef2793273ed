/*
 * Stand-in for the photo editor engine (no registry serves it): measures of a touch gesture. Only
 * the members the text layer calls.
 */
package com.renratro.android.obfuscated

object GestureMath {
    /**
     * How much farther the finger is from the centre ([centerX], [centerY]) than at the gesture's
     * start; the centre is the one the event was given with setFixedCenterPoint, which [diff] measures from.
     */
    @JvmStatic
    fun radiusDelta(diff: TouchEvent.TransformDiff, @Suppress("UNUSED_PARAMETER") centerX: Float, @Suppress("UNUSED_PARAMETER") centerY: Float): Float =
        diff.span - diff.startSpan
}
