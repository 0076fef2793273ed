/*
 * Stand-in for the photo editor engine (no registry serves it): a text design layout asset, by
 * its id. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.text_design.layout

import com.renratro.android.obfuscated.UiItem

/** A text design layout, kept in the asset config under [id]. */
abstract class TextDesign(id: String) : UiItem(id) {
    /** The layout's id. */
    fun e(): String = id

    /** Every layout is kept in the one catalogue of text designs. */
    override fun getConfigType(): Class<out UiItem> = TextDesign::class.java
}
