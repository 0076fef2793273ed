/*
 * Stand-in for the photo editor engine (no registry serves it): an overlay asset, an image laid over
 * the photo.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode

/** The overlay [id]: the image [overlaySource], laid over the photo in [defaultBlendMode] at first. */
class OverlayAsset(id: String, val overlaySource: ImageSource, val defaultBlendMode: BlendMode) : UiItem(id) {

    companion object {
        /** No overlay. */
        @JvmField
        val NONE = OverlayAsset("imgly_overlay_none", ImageSource.create(0), BlendMode.NORMAL)

        /** The overlay the settings start with: none. */
        @JvmField
        val DEFAULT = NONE
    }
}
