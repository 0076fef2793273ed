/*
 * Stand-in for the photo editor engine (no registry serves it): the editor product and its licence
 * check. No licence ships with the app, so no feature is unlocked; there is no key or switch.
 */
package ly.img.android

import android.content.Context

/** The editor products: the photo editor and the video editor. */
enum class IMGLYProduct {
    PESDK,
    VESDK;

    /**
     * Whether the licence of this product unlocks [feature]. The licence would be read from the
     * app's assets; none ships, so the answer is false for every feature.
     */
    @Suppress("UNUSED_PARAMETER")
    fun hasFeature(feature: Feature): Boolean = false

    companion object {
        /** The product whose screen [context] belongs to: this app carries only the photo editor. */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getProductOfContext(context: Context): IMGLYProduct = PESDK
    }
}
