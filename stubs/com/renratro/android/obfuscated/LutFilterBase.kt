/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters that map colours through a lookup table (LUT).
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.BlendMode

/**
 * The filter [id], whose lookup table is the image [lut]: [horizontalTileCount] x
 * [verticalTileCount] tiles, one per blue level, each [textureSize] pixels square.
 */
abstract class LutFilterBase(
    id: String,
    val lut: ImageSource,
    val horizontalTileCount: Int,
    val verticalTileCount: Int,
    val textureSize: Int
) : FilterBase(id) {
    /** How strongly the table's colours replace the image's (1: fully). */
    open val strength: Float
        get() = 1f

    /** How the filtered colours are laid over the image. */
    open val blendMode: BlendMode
        get() = BlendMode.NORMAL
}
