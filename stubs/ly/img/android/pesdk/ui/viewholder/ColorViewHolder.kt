/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of a colour in a colour list.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.ColorOptionItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows a [ColorOptionItem]. */
open class ColorViewHolder(v: View) : ItemViewHolders.Holder<ColorOptionItem, Void>(v)
