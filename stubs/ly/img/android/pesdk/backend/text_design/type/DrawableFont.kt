/*
 * Stand-in for the photo editor engine (no registry serves it): a font that measures a text laid out
 * in one line at a given font size.
 */
package ly.img.android.pesdk.backend.text_design.type

import android.graphics.Paint
import android.graphics.Typeface

class DrawableFont(private val font: Typeface) {

    /** The size of [text] set in one line at font size [fontSize]. */
    fun measure(text: String, fontSize: Float): Layout {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = font
            textSize = fontSize
        }
        val metrics = paint.fontMetrics
        return Layout(paint.measureText(text), metrics.descent - metrics.ascent)
    }

    /** The size of a laid out text. */
    class Layout(var width: Float, var height: Float) {
        fun scale(factor: Float) {
            width *= factor
            height *= factor
        }
    }
}
