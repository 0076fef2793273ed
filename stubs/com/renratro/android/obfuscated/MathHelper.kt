/*
 * Stand-in for the photo editor engine (no registry serves it): number helpers.
 */
package com.renratro.android.obfuscated

object MathHelper {
    @JvmStatic
    fun roundToInt(value: Float): Int = Math.round(value)

    /** How many times [value] holds [reference]. */
    @JvmStatic
    fun ratio(value: Double, reference: Double): Float = (value / reference).toFloat()
}
