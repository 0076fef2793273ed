/*
 * Stand-in for the photo editor engine (no registry serves it): a frame asset: how its images are laid around the image.
 */
package com.renratro.android.obfuscated

/** The frame [id], laid out by [layoutConfig]; [relativeScale] is the edge width relative to the image's shorter side. */
class FrameAsset(id: String, val layoutConfig: FrameLayoutConfig, val relativeScale: Float) : UiItem(id) {
    /** Whether this is no frame. */
    fun isNone(): Boolean = id == NONE.id

    companion object {
        @JvmField
        val NONE = FrameAsset("imgly_frame_none", FrameLayoutConfig(null, null, null, null, null), 0f)
    }
}
