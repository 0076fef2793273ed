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

    @JvmStatic
    fun roundToLong(value: Float): Long = Math.round(value.toDouble())

    @JvmStatic
    fun atLeast(value: Int, minimum: Double): Double = maxOf(value.toDouble(), minimum)

    @JvmStatic
    fun atLeast(value: Long, minimum: Long): Long = maxOf(value, minimum)

    @JvmStatic
    fun atLeast(value: Float, minimum: Float): Float = maxOf(value, minimum)

    @JvmStatic
    fun atMost(value: Int, maximum: Int): Int = minOf(value, maximum)
}
