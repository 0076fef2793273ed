/*
 * Stand-in for the photo editor engine (no registry serves it): the progress of an export made of
 * several parts.
 */
package com.renratro.android.obfuscated

/** Each part (by type) reports nominator of denominator; the progress is the mean over the parts. */
class ProgressTracker {
    private val parts = HashMap<Int, Float>()

    @Synchronized
    fun update(type: Int, nominator: Long, denominator: Long) {
        parts[type] = if (denominator > 0) (nominator.toFloat() / denominator).coerceIn(0f, 1f) else 0f
    }

    /** Between 0 and 1; 0 while no part has reported. */
    @Synchronized
    fun getProgress(): Float = if (parts.isEmpty()) 0f else parts.values.sum() / parts.size

    @Synchronized
    fun reset() {
        parts.clear()
    }
}
