/*
 * Stand-in for the photo editor engine (no registry serves it): one brush stroke and the brush it is
 * drawn with.
 */
package com.renratro.android.obfuscated

/** The brush: [size] and [hardness] relative to the image, [color] as ARGB. */
data class BrushConfig(val size: Float, val hardness: Float, val color: Int)

/** A stroke of [brush]: its points relative to the image, x and y in turn. */
class PaintChunk(val brush: BrushConfig) {
    private var points = FloatArray(64)
    private var count = 0

    @Synchronized
    fun addPoint(x: Float, y: Float) {
        if (count * 2 + 2 > points.size) points = points.copyOf(points.size * 2)
        points[count * 2] = x
        points[count * 2 + 1] = y
        count++
    }

    @Synchronized
    fun pointCount(): Int = count

    /** The points, x and y in turn. */
    @Synchronized
    fun getPoints(): FloatArray = points.copyOf(count * 2)
}

/** Maps points between a rect's coordinates and coordinates relative to it (0 to 1 across it). */
class RelativeContext(private val rect: android.graphics.Rect) {
    /** Absolute points to relative ones, in place. */
    fun mapPoints(points: FloatArray) {
        for (i in points.indices step 2) {
            points[i] = (points[i] - rect.left) / rect.width()
            points[i + 1] = (points[i + 1] - rect.top) / rect.height()
        }
    }

    /** Relative points to absolute ones, in place. */
    fun toAbsolute(points: FloatArray) {
        for (i in points.indices step 2) {
            points[i] = rect.left + points[i] * rect.width()
            points[i + 1] = rect.top + points[i + 1] * rect.height()
        }
    }
}
