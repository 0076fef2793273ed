/*
 * Stand-in for the photo editor engine (no registry serves it): a quick option of the text design
 * panel that turns a setting of the text design layer on and off.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.ui.panels.item.ToggleOption

/** Shown enabled while the layer's setting is on. */
class TextDesignToggleOption(id: Int, nameResId: Int, imageResId: Int) : ToggleOption(id, nameResId, imageResId)
