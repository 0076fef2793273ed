/*
 * Stand-in for the photo editor engine (no registry serves it): the camera screen's gallery button.
 */
package ly.img.android.pesdk.ui.activity.widgets.buttons

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageButton

/** Opens the photo roll when clicked. */
class GalleryButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageButton(context, attrs)
