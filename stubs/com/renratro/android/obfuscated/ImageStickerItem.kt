/*
 * Stand-in for the photo editor engine (no registry serves it): a sticker of the sticker lists.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.ui.viewholder.ImageItemViewHolder

/** A sticker entry, found by the id of its sticker asset. */
open class ImageStickerItem(key: String, name: String?, image: ImageSource?) : KeyedItem(key, name, image) {
    /** The image the list shows for the sticker. */
    val thumbnailSource: ImageSource?
        get() = imageSource

    override fun getLayoutId(): Int = R.layout.imgly_list_item_folder

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = ImageItemViewHolder::class.java

    companion object {
        /** The entry of [asset], showing its image. */
        @JvmStatic
        fun fromAsset(asset: ImageStickerAsset): ImageStickerItem = ImageStickerItem(asset.id, null, asset.imageSource)
    }
}
