/*
 * Stand-in for the photo editor engine (no registry serves it): the shape of a crop mask in the crop list.
 */
package ly.img.android.pesdk.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/** Shows a mask's shape. */
class CropMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
