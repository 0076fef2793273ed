/*
 * Stand-in for the photo editor engine (no registry serves it): an entry of the filter list.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder

/** A filter, shown by its key, name and preview image. */
abstract class FilterItem(key: String, name: String?, image: ImageSource?) : KeyedItem(key, name, image) {
    override fun getLayoutId(): Int = LayoutIds2.imgly_list_item_filter

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = ImageFilterViewHolder::class.java
}
