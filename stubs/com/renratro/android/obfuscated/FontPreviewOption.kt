/*
 * Stand-in for the photo editor engine (no registry serves it): a font shown in its own typeface in the text tool's font preview list.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.ui.viewholder.ImageItemViewHolder

/** The preview of the font [data], under the font's id. */
class FontPreviewOption(private val fontId: String, val data: FontAsset) : AbstractIdItem(null as String?, null) {
    override fun getId(): String = fontId

    override fun getLayoutId(): Int = R.layout.imgly_list_item_option

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = ImageItemViewHolder::class.java
}
