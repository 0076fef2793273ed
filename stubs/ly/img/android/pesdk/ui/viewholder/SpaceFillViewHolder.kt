/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of an empty spacer in an option bar.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.SpaceFillItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows a [SpaceFillItem]. */
open class SpaceFillViewHolder(v: View) : ItemViewHolders.Holder<SpaceFillItem, Void>(v)
