/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of a text design in the text design list.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import com.renratro.android.obfuscated.TextDesignItem
import com.renratro.android.obfuscated.ItemViewHolders

/** Shows a [TextDesignItem]. */
open class TextDesignViewHolder(v: View) : ItemViewHolders.Holder<TextDesignItem, Void>(v)
