/*
 * Stand-in for the photo editor engine (no registry serves it): a named image option of a tool's option list.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource

/** The option [id], named by [name], shown by [image]. */
open class ImageOption : OptionItem {
    constructor(id: Int, @StringRes name: Int, image: ImageSource) : super(id, name, image)

    protected constructor(id: Int) : super(id, null as String?, null)
}
