/*
 * Stand-in for the photo editor engine (no registry serves it): an entry of the crop mask list.
 */
package com.renratro.android.obfuscated

import android.os.Parcel

/** A mask crop: the aspect [key] cut in the shape the mask asset draws. */
open class AspectCropOption : FreeCropOption {
    constructor(key: String) : super(key)

    constructor(parcel: Parcel) : super(parcel)

    override fun isFreeCrop(): Boolean = false
}
