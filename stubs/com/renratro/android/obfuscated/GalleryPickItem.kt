/*
 * Stand-in for the photo editor engine (no registry serves it): the sticker list's entry that picks
 * an image from the gallery as a new sticker.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource

/** The gallery entry [key] of the sticker categories. */
abstract class GalleryPickItem(key: String, name: String?, image: ImageSource?) : KeyedItem(key, name, image)
