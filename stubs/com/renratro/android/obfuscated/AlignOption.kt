/*
 * Stand-in for the photo editor engine (no registry serves it): the text tool's alignment option.
 */
package com.renratro.android.obfuscated

import android.graphics.Paint

/** The option [id], showing the alignment [align]. */
class AlignOption(id: Int, var align: Paint.Align) : OptionItem(id)
