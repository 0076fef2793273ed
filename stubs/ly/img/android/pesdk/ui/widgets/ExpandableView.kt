/*
 * Stand-in for the photo editor engine (no registry serves it): the panel of the camera screen that
 * folds out (the filter list).
 */
package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** A panel shown when expanded and gone when collapsed. */
class ExpandableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /** Collapses the panel. */
    fun collapse() {
        visibility = View.GONE
    }

    /** Expands the panel. */
    fun expand() {
        visibility = View.VISIBLE
    }
}
