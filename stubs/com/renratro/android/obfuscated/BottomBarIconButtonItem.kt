/*
 * Stand-in for the photo editor engine (no registry serves it): an icon button of the text design tool's bottom bar (undo, redo), enabled while it can act.
 */
package com.renratro.android.obfuscated

import androidx.annotation.DrawableRes
import ly.img.android.pesdk.ui.panels.item.ToggleOption

/** The option [id], shown by the drawable [icon]. */
class BottomBarIconButtonItem(id: Int, @DrawableRes icon: Int, enabled: Boolean) : ToggleOption(id, icon, enabled)
