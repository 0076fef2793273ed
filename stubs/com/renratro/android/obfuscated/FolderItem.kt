/*
 * Stand-in for the photo editor engine (no registry serves it): an entry that holds a list of entries (a folder of the filter or sticker lists).
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList

/** A folder: its own entries are searched by DataSourceIdItemList.findById with propagation. */
abstract class FolderItem(key: String, @StringRes name: Int, image: ImageSource?) : KeyedItem(key, name, image) {
    abstract fun getItemList(): DataSourceIdItemList<out AbstractIdItem?>
}
