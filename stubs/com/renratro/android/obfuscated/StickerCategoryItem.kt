/*
 * Stand-in for the photo editor engine (no registry serves it): a category of the sticker list and the stickers it holds.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.ui.viewholder.ImageItemViewHolder

/** The sticker category [key] with its name, thumbnail and [stickers]. */
class StickerCategoryItem(key: String, @StringRes name: Int, thumbnail: ImageSource?) : KeyedItem(key, name, thumbnail) {
    val stickers = DataSourceIdItemList<ImageStickerItem>()

    override fun getLayoutId(): Int = R.layout.imgly_list_item_folder

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = ImageItemViewHolder::class.java
}
