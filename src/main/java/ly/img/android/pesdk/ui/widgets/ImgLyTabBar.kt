package ly.img.android.pesdk.ui.widgets

import android.content.Context
import android.util.AttributeSet
import com.renratro.android.obfuscated.BaseItem
import com.renratro.android.obfuscated.BaseUiLayout
import com.renratro.android.obfuscated.CollectionsUtil
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.EditorResourceIds
import com.renratro.android.obfuscated.ViewIds
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A tab bar that lists the page titles of an [ImgLyTabContentHolder] and switches its pages on click.
 *
 * @see ImgLyTabContentHolder to place the data for this tab bar
 */
open class ImgLyTabBar : BaseUiLayout {
  private val tabList: HorizontalListView

  var tabContentHolder: ImgLyTabContentHolder? = null
    set(value) {
      field = value
      // Every assignment builds a new adapter. Assigning null leaves the current adapter in place.
      rebuildTabAdapter()
    }

  @JvmOverloads
  constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
  ) : super(context, attrs, defStyleAttr) {
    ImgLyActivity.a(context, defStyleAttr).inflate(EditorResourceIds.imgly_widget_actionbar_tabs, this)
    // The property is non-null, so construction fails if the inflated layout lacks
    // ViewIds.tabList.
    tabList = this.findViewById(ViewIds.tabList)
  }

  /**
   * Constructs a new [ItemViewHolders] to handle pages in this tab bar.
   */
  private fun rebuildTabAdapter() {
    val contentHolder = tabContentHolder
    if (contentHolder != null) {
      val newAdapter = ItemViewHolders().also {
        it.setDataSource(DataSourceArrayList(contentHolder.pageTitles))
        it.setOnItemClickListener(PageClickListener<BaseItem>(it, contentHolder))
        // The first page title starts out selected.
        it.setSelectedItem(CollectionsUtil.get(contentHolder.pageTitles, 0))
      }

      tabList.adapter = newAdapter
    }
  }

  /**
   * Handles click events on the tab items by switching to the clicked page.
   */
  internal class PageClickListener<T : BaseItem>(
    private val itemViewHolders: ItemViewHolders,
    private val holder: ImgLyTabContentHolder
  ) : ItemViewHolders.OnItemClickListener<BaseItem> {
    override fun onItemClick(item: BaseItem) {
      // The clicked item's position is used as the page index, so the order of pageTitles must
      // match the order of pages.
      holder.page = itemViewHolders.indexOfItem(item)
    }
  }
}
