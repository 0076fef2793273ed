/*
 * Stand-in for the photo editor engine (no registry serves it): the camera screen's button that
 * opens and closes the filter panel.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.ToggleButton

/** Checked: the panel is open. */
class ExpandToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ToggleButton(context, attrs)
