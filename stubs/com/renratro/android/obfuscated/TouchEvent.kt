/*
 * Stand-in for the photo editor engine (no registry serves it): a touch on the editor's preview, in
 * image coordinates, with the gesture it belongs to.
 */
package com.renratro.android.obfuscated

import android.graphics.Matrix
import android.view.MotionEvent
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * A MotionEvent mapped through the inverse of the view's image transformation; [screenEvent] is the
 * same touch in screen coordinates. A gesture starts with the first pointer down (and again whenever
 * the pointer count changes) and ends with the last pointer up.
 */
class TouchEvent private constructor(private val event: MotionEvent, private val toImage: Matrix?) {
    private val points = FloatArray(event.pointerCount * 2).also {
        for (i in 0 until event.pointerCount) {
            it[i * 2] = event.getX(i)
            it[i * 2 + 1] = event.getY(i)
        }
        toImage?.mapPoints(it)
    }

    /** The gesture in image or in screen coordinates. */
    private val key = event.downTime * 2 + if (toImage == null) 1 else 0

    /** The same touch in screen coordinates. */
    val screenEvent: TouchEvent by lazy { if (toImage == null) this else TouchEvent(event, null) }

    fun pointerCount(): Int = event.pointerCount

    /** The MotionEvent's action. */
    fun getAction(): Int = event.action

    /** Whether this is the first finger going down. */
    fun isFirstTouch(): Boolean = event.actionMasked == MotionEvent.ACTION_DOWN

    /** A point the gesture turns and scales around instead of the fingers' centre (a sprite's centre held by its handle). */
    private var fixedCenter: FloatArray? = null

    fun setFixedCenterPoint(x: Float, y: Float) {
        fixedCenter = floatArrayOf(x, y)
    }

    /** The position (x, y) of pointer [index]. */
    fun getPosition(index: Int): FloatArray = floatArrayOf(points[index * 2], points[index * 2 + 1])

    /** The first pointer's position into [position] (x, y). */
    /** Whether pointer [index], mapped back through [transformation] (sprite to screen), lies in [bounds]. */
    fun isInBounds(index: Int, bounds: android.graphics.RectF, transformation: Matrix): Boolean {
        val position = getPosition(index)
        Matrix().also { transformation.invert(it) }.mapPoints(position)
        return bounds.contains(position[0], position[1])
    }

    fun readPosition(position: FloatArray) {
        position[0] = points[0]
        position[1] = points[1]
    }

    val isGestureStart: Boolean
        get() = event.actionMasked == MotionEvent.ACTION_DOWN || event.actionMasked == MotionEvent.ACTION_POINTER_DOWN ||
            event.actionMasked == MotionEvent.ACTION_POINTER_UP

    val isGestureEnd: Boolean
        get() = event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL

    /** A short single tap that picks the layer under it. */
    val isLayerPick: Boolean
        get() = event.actionMasked == MotionEvent.ACTION_UP && event.eventTime - event.downTime < TAP_TIME

    /** A tap with two fingers, which resets the zoom. */
    val isResetTap: Boolean
        get() = event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2 &&
            event.eventTime - event.downTime < TAP_TIME

    /** The movement since the gesture started: the centre's shift and the pinch's scale change. */
    fun obtainTransformDifference(): TransformDiff {
        val start = starts[key]
        val now = centreAndSpan()
        if (isGestureStart || start == null) starts[key] = now
        val from = start ?: now
        return TransformDiff(now[0] - from[0], now[1] - from[1], if (from[2] > 0f && now[2] > 0f) now[2] / from[2] else 1f, now[3], now[3] - from[3], now[2], from[2])
    }

    private fun centreAndSpan(): FloatArray {
        val n = points.size / 2
        val x = (0 until n).sumOf { points[it * 2].toDouble() }.toFloat() / n
        val y = (0 until n).sumOf { points[it * 2 + 1].toDouble() }.toFloat() / n
        val fixed = fixedCenter
        if (fixed != null) {
            return floatArrayOf(fixed[0], fixed[1], hypot(points[0] - fixed[0], points[1] - fixed[1]), angle(fixed[0], fixed[1], points[0], points[1]))
        }
        val span = if (n < 2) 0f else hypot(points[0] - points[2], points[1] - points[3])
        return floatArrayOf(x, y, span, if (n < 2) 0f else angle(points[0], points[1], points[2], points[3]))
    }

    /** The direction in degrees from (x1, y1) to (x2, y2). */
    private fun angle(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.toDegrees(atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())).toFloat()

    fun recycle() {
        if (isGestureEnd) starts.remove(key)
    }

    /** A gesture's movement; [angle]: the fingers' direction now, [angleDiff]: its turn since the start, in degrees. */
    class TransformDiff(
        val deltaX: Float, val deltaY: Float, val deltaScale: Float, val angle: Float, val angleDiff: Float,
        /** The fingers' span (or the finger's distance from the fixed centre) now and at the start. */
        val span: Float = 0f, val startSpan: Float = 0f
    ) {
        /** The pinch's scale change as an addition to the scale at the gesture's start. */
        val scaleDiff: Float
            get() = deltaScale - 1f

        /** Nothing is pooled: the difference is left to the collector. */
        fun recycle() {}
    }

    companion object {
        private const val TAP_TIME = 200L
        /** Where each gesture (by its down time) started. */
        private val starts = java.util.concurrent.ConcurrentHashMap<Long, FloatArray>()

        /** [event] in the coordinates that the inverse of [screenToImage] maps it to. */
        @JvmStatic
        fun wrap(event: MotionEvent, screenToImage: Matrix): TouchEvent =
            TouchEvent(event, Matrix().also { screenToImage.invert(it) })
    }
}
