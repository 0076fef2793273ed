/*
 * Stand-in for the photo editor engine (no registry serves it): a crop aspect ratio asset.
 */
package com.renratro.android.obfuscated

/** A crop aspect of [aspectWidth]:[aspectHeight]; the free crop has no fixed ratio. */
class CropAspectAsset(id: String, val aspectWidth: Int, val aspectHeight: Int, val isMaskCrop: Boolean) : UiItem(id) {
    val isFreeAspect: Boolean
        get() = aspectWidth <= 0 || aspectHeight <= 0

    /** Width over height. */
    val aspect: Float
        get() = aspectWidth.toFloat() / aspectHeight

    companion object {
        @JvmField
        val FREE_CROP = CropAspectAsset("imgly_crop_free", 0, 0, false)
    }
}
