/*
 * Lays out the words as a single line. It joins and normalizes the text, measures it with the
 * font, and scales the measurement to the frame width. The text frame height becomes the scaled
 * height plus the top and bottom insets. The returned line's rect starts from the frame, takes the
 * text frame's insets and is shifted down by the top inset.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.text_design.type.DrawableFont
import ly.img.android.pesdk.backend.text_design.type.Words
import java.util.ArrayList

open class WordsLayout(
    words: Words, textWidth: Float, attributes: TextAttributes
) : WordsLayoutBase(words, textWidth, attributes) {

    val insets: MultiRect = MultiRect.permanent(0f, 0f, 0f, 0f)

    override fun layoutLines(): List<TextLine> {
        val text = normalizeText(words.joined(1)).orEmpty()
        return when {
            // Empty text yields no lines and leaves textFrame as it was.
            text.isEmpty() -> ArrayList()
            else -> {
                val textLayout = DrawableFont(attributes.font).measure(
                    text,
                    LAYOUT_Y
                )

                // Scales the measured layout to fit the width. For example, a 200-wide frame and a
                // 1000-wide measurement give a factor of 0.2, which also shrinks the height.
                textLayout.scale(frame.width() / textLayout.width)
                textFrame.height = textLayout.height + insets.top + insets.bottom
                val lineR = MultiRect.obtain(frame).apply {
                    set(textFrame.insets)
                    offset(0f, insets.top)
                }

                listOf(
                    TextLine(text, lineR, attributes.font, isLastLine = true)
                )
            }
        }
    }

    companion object {
        private const val LAYOUT_Y = 1000f
    }
}
