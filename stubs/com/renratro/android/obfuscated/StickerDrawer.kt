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
    /** How far the last move was pulled to a centre line (0: not pulled). */
    var snapOffsetX = 0f
        private set
    var snapOffsetY = 0f
        private set
    private var snappedX = Float.NaN
    private var snappedY = Float.NaN
    private val guidePaint = Paint().apply { color = 0x80FFFFFF.toInt() }

    fun resetSnapState() {
        snapOffsetX = 0f
        snapOffsetY = 0f
        snappedX = Float.NaN
        snappedY = Float.NaN
    }

    fun hasSnapOffset(): Boolean = snapOffsetX != 0f || snapOffsetY != 0f

    /** Where a gesture starts from: the sprite is not pulled before it moves. */
    fun snapStartX(x: Float, @Suppress("UNUSED_PARAMETER") imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float = x

    fun snapStartY(y: Float, @Suppress("UNUSED_PARAMETER") imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float = y

    fun snapStartRotation(rotation: Float, @Suppress("UNUSED_PARAMETER") angle: Float): Float = rotation

    fun snapX(x: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float {
        snappedX = if (moveSnapEnabled && abs(x - imageArea.centerX()) < moveSnapThreshold * imageArea.width()) imageArea.centerX() else Float.NaN
        snapOffsetX = if (snappedX.isNaN()) 0f else snappedX - x
        return x + snapOffsetX
    }

    fun snapY(y: Float, imageArea: RectF, @Suppress("UNUSED_PARAMETER") spriteBounds: RectF): Float {
        snappedY = if (moveSnapEnabled && abs(y - imageArea.centerY()) < moveSnapThreshold * imageArea.height()) imageArea.centerY() else Float.NaN
        snapOffsetY = if (snappedY.isNaN()) 0f else snappedY - y
        return y + snapOffsetY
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
        if (!snappedX.isNaN()) canvas.drawLine(snappedX, imageArea.top, snappedX, imageArea.bottom, guidePaint)
        if (!snappedY.isNaN()) canvas.drawLine(imageArea.left, snappedY, imageArea.right, snappedY, guidePaint)
    }
}
