/*
 * Stand-in for the photo editor engine (no registry serves it): a sticker tool option whose icon shows a colour.
 */
package com.renratro.android.obfuscated

import androidx.annotation.ColorInt

/** The option [id], showing [color]. */
open class StickerEditOption(id: Int, @ColorInt var color: Int) : OptionItem(id)
