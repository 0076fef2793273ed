/*
 * Stand-in for the photo editor engine (no registry serves it): a frame of the frame tool's list.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource

/** A frame entry, found by the id of its frame asset. */
abstract class FrameItem(key: String, name: String?, image: ImageSource?) : KeyedItem(key, name, image)
