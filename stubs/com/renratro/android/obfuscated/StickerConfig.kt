/*
 * Stand-in for the photo editor engine (no registry serves it): what a text sticker shows, its text
 * with its font, alignment and colours. Only the members the text layer calls.
 */
package com.renratro.android.obfuscated

import android.graphics.Paint
import android.graphics.Typeface

/**
 * A text sticker's content. The typeface is read from [font]'s file in the app's assets by
 * [loadFont] (off the main thread); until then, and when the app ships no such file, the text is
 * drawn in the default typeface.
 */
data class StickerConfig @JvmOverloads constructor(
    val text: String,
    val font: FontAsset? = null,
    val textAlign: Paint.Align = Paint.Align.CENTER,
    val color: Int = 0xFFFFFFFF.toInt(),
    val backgroundColor: Int = 0
) {
    @Volatile
    var typeface: Typeface = Typeface.DEFAULT
        private set

    fun loadFont() {
        val path = font?.fontPath ?: return
        typeface = try {
            Typeface.createFromAsset(AppContextHolder.getAppContext().assets, path)
        } catch (e: RuntimeException) {
            Typeface.DEFAULT
        }
    }
}
