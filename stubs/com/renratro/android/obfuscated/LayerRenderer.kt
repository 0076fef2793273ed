/*
 * Stand-in for the photo editor engine (no registry serves it): the handles drawn around the selected
 * sprite on the preview, and which of them a touch hits.
 */
package com.renratro.android.obfuscated

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.ui.layer.EdgeUIElement
import ly.img.android.pesdk.utils.TransformedVector

/** The sprite's outline and a scale-and-turn handle on each corner, placed in screen pixels. */
class LayerRenderer {
    private val transformation = Matrix()
    private var x = 0f
    private var y = 0f
    private var rotation = 0f
    private var width = 0f
    private var height = 0f
    private val edges = List(4) { EdgeUIElement(HANDLE_RADIUS) }

    /** The handle at the middle of the right side that widens a text's box. */
    private val widthHandle = EdgeUIElement(HANDLE_RADIUS, TEXT_WIDTH_HANDLE)
    private val outline = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = 0xFFFFFFFF.toInt()
    }

    fun setTransformation(transformation: Matrix) = this.transformation.set(transformation)

    /** The sprite's centre on the screen. */
    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
        placeEdges()
    }

    fun setRotation(rotation: Float) {
        this.rotation = rotation
        placeEdges()
    }

    /** The sprite's size in image pixels (scaled to the screen by the transformation). */
    fun setSize(width: Float, height: Float) {
        this.width = transformation.mapRadius(width)
        this.height = transformation.mapRadius(height)
        placeEdges()
    }

    private fun placeEdges() {
        val corners = floatArrayOf(-width / 2, -height / 2, width / 2, -height / 2, width / 2, height / 2, -width / 2, height / 2)
        Matrix().apply { setRotate(rotation); postTranslate(x, y) }.mapPoints(corners)
        edges.forEachIndexed { i, edge ->
            edge.x = corners[i * 2]
            edge.y = corners[i * 2 + 1]
        }
        widthHandle.x = (edges[1].x + edges[2].x) / 2
        widthHandle.y = (edges[1].y + edges[2].y) / 2
    }

    /** The element at the screen [position] (x, y), or null. */
    fun findElementAt(position: FloatArray): EdgeUIElement? =
        (edges + widthHandle).firstOrNull { it.contains(position[0], position[1]) }

    /** Maps handle positions (image pixels) to the screen through the transformation; the caller recycles it. */
    fun obtainVector(): TransformedVector = TransformedVector.obtain().also { it.updateTransformation(transformation, 1, 1) }

    fun draw(canvas: Canvas) {
        for (i in edges.indices) {
            val next = edges[(i + 1) % edges.size]
            canvas.drawLine(edges[i].x, edges[i].y, next.x, next.y, outline)
        }
        edges.forEach { it.draw(canvas) }
        widthHandle.draw(canvas)
    }

    companion object {
        private const val HANDLE_RADIUS = 12f

        @JvmField
        val TEXT_WIDTH_HANDLE = Any()
    }
}
