/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of a list entry shown by its image and name (tools, sticker categories).
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.AbstractIdItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows an [AbstractIdItem]. */
open class ImageItemViewHolder(v: View) : ItemViewHolders.Holder<AbstractIdItem, Void>(v)
