/*
 * Stand-in for the photo editor engine (no registry serves it): the camera screen's shutter button.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

/** Takes the picture when clicked. */
class ShutterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageButton(context, attrs)
