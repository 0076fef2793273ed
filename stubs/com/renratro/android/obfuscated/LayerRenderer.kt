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

/** The sprite's outline and a scale-and-turn handle on each corner, placed in screen pixels. */
class LayerRenderer {
    private val transformation = Matrix()
    private var x = 0f
    private var y = 0f
    private var rotation = 0f
    private var width = 0f
    private var height = 0f
    private val edges = List(4) { EdgeUIElement(HANDLE_RADIUS) }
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
    }

    /** The element at the screen [position] (x, y), or null. */
    fun findElementAt(position: FloatArray): EditorShowState.UiElement? = edges.firstOrNull { it.contains(position[0], position[1]) }

    fun draw(canvas: Canvas) {
        for (i in edges.indices) {
            val next = edges[(i + 1) % edges.size]
            canvas.drawLine(edges[i].x, edges[i].y, next.x, next.y, outline)
        }
        edges.forEach { it.draw(canvas) }
    }

    private companion object {
        const val HANDLE_RADIUS = 12f
    }
}
