/*
 * Stand-in for the photo editor engine (no registry serves it): the base of a text design's layout,
 * which sets its words into lines within a frame of the text's width; the attributes and lines it uses.
 */
package com.renratro.android.obfuscated

import android.graphics.RectF
import android.graphics.Typeface
import ly.img.android.pesdk.backend.text_design.type.Words

abstract class WordsLayoutBase(val words: Words, textWidth: Float, val attributes: TextAttributes) {

    /** The frame the lines fill: the text's width. */
    val frame: MultiRect = MultiRect.permanent(0f, 0f, textWidth, 0f)

    /** The frame of the laid out text; its height is set by the layout. */
    val textFrame = TextFrame(textWidth)

    abstract fun layoutLines(): List<TextLine>

    /** The text with its runs of white space made one space and its ends trimmed. */
    fun normalizeText(text: String?): String? = text?.trim()?.replace(Regex("\\s+"), " ")

    class TextFrame(val width: Float) {
        var height = 0f

        /** The frame's rect, from the origin. */
        val insets: RectF
            get() = RectF(0f, 0f, width, height)
    }
}

/** The font a text design sets its words in. */
class TextAttributes(val font: Typeface)

/** One line of laid out text and the rect it fills. */
class TextLine(val text: String, val rect: MultiRect, val font: Typeface, val isLastLine: Boolean = false)
