/*
 * Stand-in for the photo editor engine (no registry serves it): the view holder of a tab in a tab bar.
 */
package ly.img.android.pesdk.ui.viewholder

import android.view.View
import android.widget.TextView
import com.renratro.android.obfuscated.ImgLyTabContent
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.R

/** Shows a tab's title; a click opens its page. */
class TabTitleViewHolder(v: View) : ItemViewHolders.Holder<ImgLyTabContent.TitleDataSource, Void>(v) {
    private val label: TextView = v.findViewById(R.id.label)

    init {
        v.setOnClickListener {
            dispatchSelection()
            dispatchOnItemClick()
        }
    }

    override fun bindData(item: ImgLyTabContent.TitleDataSource) {
        label.text = item.name
    }

    override fun setSelectedState(isSelected: Boolean) {
        label.isSelected = isSelected
    }
}
