/*
 * Stand-in for the photo editor engine (no registry serves it): an object that follows the preview's
 * transformation and the image's horizontal flip (TransformEventSubscriber serves it).
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.TransformSettings

abstract class EventTarget {
    /** The texture the layer draws its text design into. */
    lateinit var glTexture: GlCanvasTexture

    abstract fun onTransformation(showState: EditorShowState)

    abstract fun onHorizontalFlip(transformSettings: TransformSettings)
}
