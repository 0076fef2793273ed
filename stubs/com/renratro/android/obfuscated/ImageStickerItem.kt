/*
 * Stand-in for the photo editor engine (no registry serves it): a sticker of the sticker lists.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource

/** A sticker entry, found by the id of its sticker asset. */
abstract class ImageStickerItem(key: String, name: String?, image: ImageSource?) : KeyedItem(key, name, image) {
    /** The image the list shows for the sticker. */
    val thumbnailSource: ImageSource?
        get() = imageSource
}
