/*
 * Stand-in for the photo editor engine (no registry serves it): a sticker tool action button (replace, colour, adjust, opacity, flip).
 */
package com.renratro.android.obfuscated

/** The option [id]. */
open class StickerActionOption(id: Int) : OptionItem(id)
