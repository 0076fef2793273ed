/*
 * Stand-in for the photo editor engine (no registry serves it): a frame asset: how its images are laid around the image.
 */
package com.renratro.android.obfuscated

/** The frame [id], laid out by [layoutConfig]; [relativeScale] is the edge width relative to the image's shorter side. */
class FrameAsset(id: String, val layoutConfig: FrameLayoutConfig, val relativeScale: Float) : UiItem(id)
