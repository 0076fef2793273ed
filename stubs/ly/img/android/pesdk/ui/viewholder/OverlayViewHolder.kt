/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of an overlay in the overlay list.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.OverlayOptionItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows an [OverlayOptionItem]. */
open class OverlayViewHolder(v: View) : ItemViewHolders.Holder<OverlayOptionItem, Void>(v) {
    companion object {
        /** Whether the "no overlay" entry shows a thumbnail of the image instead of its icon. */
        @JvmField
        var SHOW_PREVIEW_IMAGE_ON_NONE_OVERLAY_ITEM = false
    }
}
