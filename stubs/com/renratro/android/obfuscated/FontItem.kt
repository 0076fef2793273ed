/*
 * Stand-in for the photo editor engine (no registry serves it): a font of the text tool's font list.
 */
package com.renratro.android.obfuscated

/** A font entry: its id and the font asset it shows. */
abstract class FontItem(private val fontId: String, name: String?, val data: FontAsset) : AbstractIdItem(name, null) {
    override fun getId(): String = fontId
}
