/*
 * Stand-in for the photo editor engine (no registry serves it): the colour-list entry that picks a colour from the image.
 */
package com.renratro.android.obfuscated

import androidx.annotation.StringRes

/** The pipette, named by [name]; it holds the last colour picked (none yet: transparent). */
class PipetteColorOption(@StringRes name: Int) : ColorOptionItem(name, ColorValue(0)) {
    override fun getLayoutId(): Int = R.layout.imgly_list_item_color_pipette
}
