/*
 * Stand-in for the photo editor engine (no registry serves it): the frame of a crop aspect in the crop list.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Draws the outline of a rectangle of the aspect set, centred in the view. */
class CropAspectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = 0xFFFFFFFF.toInt()
    }

    /** Width over height. */
    var aspect = 1f
        private set

    fun setAspect(aspect: Float) {
        this.aspect = aspect
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val inset = paint.strokeWidth
        val boxWidth = width - 2 * inset
        val boxHeight = height - 2 * inset
        val w = minOf(boxWidth, boxHeight * aspect)
        val h = w / aspect
        canvas.drawRect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2, paint)
    }
}
