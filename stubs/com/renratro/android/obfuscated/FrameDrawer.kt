/*
 * Stand-in for the photo editor engine (no registry serves it): draws a frame asset's images around
 * an image, as its layout config lays them.
 */
package com.renratro.android.obfuscated

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import ly.img.android.pesdk.backend.frame.FrameLayoutMode
import ly.img.android.pesdk.backend.frame.FrameTileMode
import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws [frame] around [destination] onto [canvas], whose origin is the top left of [region] (both in
 * the same coordinates). The edges are the asset's relative scale times [scale] of the shorter side
 * wide; HorizontalInside lets the top and bottom edges run the whole width, VerticalInside the sides
 * the whole height.
 */
fun drawFrame(frame: FrameAsset, canvas: Canvas, destination: Rect, region: RectF, scale: Float) {
    val config = frame.layoutConfig
    val d = RectF(destination).apply { offset(-region.left, -region.top) }
    val width = frame.relativeScale * scale * min(d.width(), d.height())
    if (width <= 0f) return
    val top = RectF(d.left, d.top, d.right, d.top + width)
    val bottom = RectF(d.left, d.bottom - width, d.right, d.bottom)
    val left = RectF(d.left, d.top, d.left + width, d.bottom)
    val right = RectF(d.right - width, d.top, d.right, d.bottom)
    if (config.mode == FrameLayoutMode.VerticalInside) {
        top.inset(width, 0f)
        bottom.inset(width, 0f)
    } else {
        left.inset(0f, width)
        right.inset(0f, width)
    }
    drawEdge(canvas, config.primaryRect, top, true)
    drawEdge(canvas, config.secondaryRect, left, false)
    drawEdge(canvas, config.quaternaryRect, right, false)
    drawEdge(canvas, config.tertiaryRect, bottom, true)
}

/** An edge: its start cap, middle piece (stretched or repeated) and end cap along [rect]. */
private fun drawEdge(canvas: Canvas, edge: FrameLayerSettings?, rect: RectF, horizontal: Boolean) {
    edge ?: return
    val thickness = if (horizontal) rect.height() else rect.width()
    val length = if (horizontal) rect.width() else rect.height()
    fun part(from: Float, to: Float) =
        if (horizontal) RectF(rect.left + from, rect.top, rect.left + to, rect.bottom)
        else RectF(rect.left, rect.top + from, rect.right, rect.top + to)
    var start = 0f
    var end = length
    edge.leftSource?.let { draw(canvas, it, part(0f, thickness)); start = thickness }
    edge.topSource?.let { draw(canvas, it, part(length - thickness, length)); end = length - thickness }
    val middle = edge.rightSource ?: return
    if (edge.tileMode == FrameTileMode.Repeat) {
        val tiles = ceil((end - start) / thickness).toInt()
        canvas.save()
        canvas.clipRect(part(start, end))
        for (i in 0 until tiles) draw(canvas, middle, part(start + i * thickness, start + (i + 1) * thickness))
        canvas.restore()
    } else {
        draw(canvas, middle, part(start, end))
    }
}

private fun draw(canvas: Canvas, layer: ImageSourceLayer, rect: RectF) {
    if (rect.width() <= 0f || rect.height() <= 0f) return
    layer.source.getBitmap(rect.width().roundToInt().coerceAtLeast(1), rect.height().roundToInt().coerceAtLeast(1), true)
        ?.let { canvas.drawBitmap(it, null, rect, null) }
}

/** Opacity values. */
object OpacityUtils {
    /** [value] as a draw's opacity, 0 to 1. */
    @JvmStatic
    fun toOpacity(value: Float): Float = NumberClamp.clamp(value, 0f, 1f)
}
