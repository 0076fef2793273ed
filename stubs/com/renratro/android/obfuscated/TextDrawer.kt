/*
 * Stand-in for the photo editor engine (no registry serves it): lays out and draws a text sticker's
 * text with android.graphics. Only the members the text layer calls.
 */
package com.renratro.android.obfuscated

import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import kotlin.math.max

/**
 * The text broken into lines that fit the box width, in layout units (the sprite's size is 1000
 * units). The main thread edits this drawer and [commit]s; other threads read the [workerSafe] copy.
 */
class TextDrawer : TextLayout() {
    /** The copy the texture worker lays out and draws. */
    val workerSafe = WorkerSafe()

    private var autoSize = false

    fun setText(text: String, autoSize: Boolean, paint: Paint) {
        textPaint.set(paint)
        this.autoSize = autoSize
        updateText(text, autoSize)
    }

    fun updateText(text: String, autoSize: Boolean) {
        this.text = text
        this.autoSize = autoSize
        if (autoSize) boxWidth = longestLine()
        dirty = true
    }

    fun setAutoSize(autoSize: Boolean) {
        this.autoSize = autoSize
    }

    fun setBoxWidth(width: Int) {
        boxWidth = width.toFloat()
        dirty = true
    }

    /** The font size at which the text's longest line is [width] units wide. */
    fun fittingFontSize(width: Int): Float {
        val longest = longestLine()
        return if (longest <= 0f) textPaint.textSize else textPaint.textSize * width / longest
    }

    /** The height of one line. */
    val lineHeight: Float get() = textPaint.fontSpacing

    /** Hands the current text, paint and box width to the [workerSafe] copy. */
    fun commit() {
        synchronized(workerSafe) {
            workerSafe.text = text
            workerSafe.boxWidth = boxWidth
            workerSafe.textPaint.set(textPaint)
            workerSafe.dirty = true
        }
    }

    class WorkerSafe : TextLayout() {
        fun prepare() = synchronized(this) { layout() }
    }

    companion object {
        /** The font size texts are laid out at, in layout units (the sprite's font size is 1000 units). */
        const val DEFAULT_FONT_SIZE = 1000f

        /** Whether [text] has something a stroke would outline (a visible character). */
        @JvmStatic
        fun needsStroke(text: String): Boolean = text.any { !it.isWhitespace() }
    }
}

/** A text broken into lines no wider than its box, with the paint it is drawn with. */
open class TextLayout {
    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = TextDrawer.DEFAULT_FONT_SIZE }
    var text: String = ""
        internal set
    internal var boxWidth = 0f
    internal var dirty = true
    private val lines = ArrayList<String>()

    protected fun longestLine(): Float = text.split('\n').maxOfOrNull { textPaint.measureText(it) } ?: 0f

    /** Breaks the text at spaces into lines no wider than the box (a longer word keeps its own line). */
    fun layout() {
        if (!dirty) return
        lines.clear()
        for (paragraph in text.split('\n')) {
            var line = ""
            for (word in paragraph.split(' ')) {
                val joined = if (line.isEmpty()) word else "$line $word"
                if (line.isNotEmpty() && boxWidth > 0f && textPaint.measureText(joined) > boxWidth) {
                    lines.add(line)
                    line = word
                } else {
                    line = joined
                }
            }
            lines.add(line)
        }
        dirty = false
    }

    /** The laid-out text's rect: the box width (or the longest line) by the lines' height. */
    fun getBounds(rect: MultiRect) {
        layout()
        val width = if (boxWidth > 0f) boxWidth else max(lines.maxOfOrNull { textPaint.measureText(it) } ?: 0f, 1f)
        rect.set(0f, 0f, width, max(lines.size, 1) * textPaint.fontSpacing)
    }

    fun obtainBounds(): MultiRect = MultiRect.obtain().also { getBounds(it) }

    /** Draws the lines into [canvas] by the paint's alignment ([stroke]: the paint's stroke pass). */
    fun draw(canvas: Canvas, @Suppress("UNUSED_PARAMETER") stroke: Boolean) {
        val bounds = obtainBounds()
        val x = when (textPaint.textAlign) {
            Paint.Align.LEFT -> bounds.left
            Paint.Align.RIGHT -> bounds.right
            else -> bounds.centerX()
        }
        var baseline = -textPaint.fontMetrics.ascent
        for (line in lines) {
            canvas.drawText(line, x, baseline, textPaint)
            baseline += textPaint.fontSpacing
        }
        bounds.recycle()
    }
}
