/*
 * Stand-in for the photo editor engine (no registry serves it): a tool of the editor's main menu.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.viewholder.ImageItemViewHolder

/** The tool [id] (the tool panel it opens), with its title [text] and [icon]. */
class ToolOption(private val id: String, @StringRes text: Int, icon: ImageSource) : AbstractIdItem(text, icon) {
    override fun getId(): String = id

    override fun getLayoutId(): Int = R.layout.imgly_list_item_tool

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = ImageItemViewHolder::class.java
}
