/*
 * Stand-in for the photo editor engine (no registry serves it): a named image button of a tool's option bar.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes
import ly.img.android.pesdk.backend.decoder.ImageSource

/** The option [id], named by [name], shown by [image]. */
open class ImageButtonOption(id: Int, @StringRes name: Int, image: ImageSource) : OptionItem(id, name, image)
