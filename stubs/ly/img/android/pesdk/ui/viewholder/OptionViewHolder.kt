/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of a button in a tool's option bar.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows an [OptionItem]. */
open class OptionViewHolder(v: View) : ItemViewHolders.Holder<OptionItem, Void>(v)
