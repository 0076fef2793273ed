/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the filters that map colours through a lookup table (LUT).
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.decoder.ImageSource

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
) : UiItem(id)
