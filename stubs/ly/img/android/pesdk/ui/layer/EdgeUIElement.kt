/*
 * Stand-in for the photo editor engine (no registry serves it): a handle at a corner of a sprite on
 * the preview, dragged to scale and turn the sprite around its centre.
 */
package ly.img.android.pesdk.ui.layer

import android.graphics.Canvas
import android.graphics.Paint
import kotlin.math.hypot
import ly.img.android.pesdk.backend.model.state.EditorShowState

/** A round handle of [radius] screen pixels at ([x], [y]); [id] names a handle with its own job. */
class EdgeUIElement(private val radius: Float, val id: Any? = null) : EditorShowState.UiElement {
    var x = 0f
    var y = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }

    fun contains(pointX: Float, pointY: Float): Boolean = hypot(pointX - x, pointY - y) <= radius * 2

    override fun draw(canvas: Canvas) = canvas.drawCircle(x, y, radius, paint)
}
