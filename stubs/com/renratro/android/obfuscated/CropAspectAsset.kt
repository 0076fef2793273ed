/*
 * Stand-in for the photo editor engine (no registry serves it): a crop aspect ratio asset.
 */
package com.renratro.android.obfuscated

/** A crop aspect of [width]:[height]; the free crop has no fixed ratio. */
class CropAspectAsset(id: String, val width: Int, val height: Int, val isMaskCrop: Boolean) : UiItem(id) {
    companion object {
        @JvmField
        val FREE_CROP = CropAspectAsset("imgly_crop_free", 0, 0, false)
    }
}
