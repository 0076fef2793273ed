/*
 * Stand-in for the photo editor engine (no registry serves it; the GL renderer is not rebuilt): the
 * preview of a filter in the filter list, a plain image view that keeps the filter it shows.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.renratro.android.obfuscated.FilterBase

class FilterPreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    var filter: FilterBase? = null
        private set

    fun setFilter(filter: FilterBase) {
        this.filter = filter
    }

    /** Draws the preview again (a plain view: nothing is rendered through the filter). */
    fun updatePreview() {
        invalidate()
    }
}
