/*
 * Stand-in for the photo editor engine (no registry serves it): the snapping of a sprite moved and
 * turned on the preview (to the image's centre lines and to the snap angles) and its guide lines.
 */
package com.renratro.android.obfuscated

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import kotlin.math.abs
import ly.img.android.pesdk.utils.TransformedVector

/**
 * Snaps a sprite's centre to the image's centre lines within [moveSnapThreshold] of the image's size,
 * and its rotation to [snapAngles] within [rotateSnapThreshold] of a quarter turn.
 */
class StickerDrawer(
    val maxScale: Float,
    val scaleSnapThreshold: Float,
    val touchSlop: Float,
    val rotateSnapThreshold: Float,
    val moveSnapThreshold: Float,
    val rotateSnapEnabled: Boolean,
    val moveSnapEnabled: Boolean,
    val snapAngles: FloatArray
) {
    /** Where the centre snapped to; NaN: not snapped. */
    var snapPositionX = Float.NaN
        private set
    var snapPositionY = Float.NaN
        private set
    private val guidePaint = Paint().apply { color = 0x80FFFFFF.toInt() }

    fun resetSnapping() {
        snapPositionX = Float.NaN
        snapPositionY = Float.NaN
    }

    fun hasSnapPosition(): Boolean = !snapPositionX.isNaN() || !snapPositionY.isNaN()

    fun snapStartX(x: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float =
        if (snapPositionX.isNaN()) x else snapPositionX

    fun snapStartY(y: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float =
        if (snapPositionY.isNaN()) y else snapPositionY

    fun snapStartRotation(rotation: Float, @Suppress("UNUSED_PARAMETER") angle: Float): Float = rotation

    fun snapX(x: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float {
        snapPositionX = if (moveSnapEnabled && abs(x - imageArea.centerX()) < moveSnapThreshold * imageArea.width()) imageArea.centerX() else Float.NaN
        return if (snapPositionX.isNaN()) x else snapPositionX
    }

    fun snapY(y: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float {
        snapPositionY = if (moveSnapEnabled && abs(y - imageArea.centerY()) < moveSnapThreshold * imageArea.height()) imageArea.centerY() else Float.NaN
        return if (snapPositionY.isNaN()) y else snapPositionY
    }

    /** The [rotation] snapped to the nearest snap angle when [snap] (a two-finger or handle turn). */
    fun snapRotation(rotation: Float, @Suppress("UNUSED_PARAMETER") angle: Float, snap: Boolean): Float {
        if (!rotateSnapEnabled || !snap) return rotation
        val turn = ((rotation % 360f) + 360f) % 360f
        val nearest = snapAngles.minByOrNull { abs(it - turn) } ?: return rotation
        return if (abs(nearest - turn) < rotateSnapThreshold * 90f) rotation - turn + nearest else rotation
    }

    /** The centre lines the sprite snapped to, across [imageArea]. */
    @Suppress("UNUSED_PARAMETER")
    fun drawSnapGuides(canvas: Canvas, vector: TransformedVector, unrotatedBounds: RectF, rotatedBounds: RectF, imageArea: RectF) {
        if (!snapPositionX.isNaN()) canvas.drawLine(snapPositionX, imageArea.top, snapPositionX, imageArea.bottom, guidePaint)
        if (!snapPositionY.isNaN()) canvas.drawLine(imageArea.left, snapPositionY, imageArea.right, snapPositionY, guidePaint)
    }
}
