package ly.img.android.pesdk.ui.utils

import com.renratro.android.obfuscated.AbstractIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * A [java.util.ArrayList] that can filter a [DataSourceArrayList]
 * or a [DataSourceIdItemList]s.
 */
class FilteredDataSourceIdItemList<T : AbstractIdItem> : DataSourceIdItemList<T?>(),
    DataSourceArrayList.Callback {
    private var source: DataSourceArrayList<T>
    private var filter: ItemFilter<T>? = null

    init {
        // This initial list has no callback registered. Observing starts only once setSource is
        // given a different list.
        source = DataSourceArrayList()
    }

    /**
     * You can define a filter class here to filter items which are not allowed to appear in this
     * list.
     *
     * @param filter item filter
     */
    fun setFilter(filter: ItemFilter<T>?) {
        this.filter = filter
        invalidateWrapperList()
    }

    /**
     * Define a source list. Normally this list gets fully filled with items from it.
     * Items which are not allowed to appear in this list re filtered.
     *
     * @param dataSourceArrayList source list
     */
    fun setSource(dataSourceArrayList: DataSourceArrayList<T>) {
        // Passing the current list again does nothing, so the callback is never registered twice
        // on it.
        if (source !== dataSourceArrayList) {
            source.removeCallback(this)
            source = dataSourceArrayList
            dataSourceArrayList.addCallback(this)
        }
    }

    /**
     * This class is able to define your own items filter functionally to [FilteredDataSourceIdItemList].
     * the filter can then hide or show item. Normally the source will fill this list with the same
     * Items. But here you can skip items if they are not allowed to be shown by the source
     * to appear.
     *
     * @param <T> the item type
     */
    interface ItemFilter<T> {
        /**
         * should return ture if the given item could be shown
         * If false, the item will be removed from the [FilteredDataSourceIdItemList].
         *
         * @param item item to verfy
         * @return true if the item allowed on the list
         */
        fun accept(item: T): Boolean
    }

    /**
     * Inserts right after the nearest earlier source item already present, keeping source order.
     * With source [A, B, C] and this list [A, C], B lands at index 1. If no earlier item is
     * present, it goes to index 0.
     */
    private fun addItemFromSource(addIndex: Int) {
        val itemToAdd: T = source.get(addIndex)
        var i = addIndex - 1
        while (i >= 0) {
            val index: Int = indexOf(source.get(i))
            if (index > -1) {
                add(index + 1, itemToAdd)
                return
            }
            --i
        }
        add(0, itemToAdd)
    }

    private fun searchAndDestroyUnreferencedItems() {
        var a = 0
        val len: Int = size
        while (a < len) {
            try {
                val itemToTest: T? = get(a)
                // Expensive: source.contains() and removeAt() are both O(n) for each element.
                if (!source.contains(itemToTest)) {
                    removeAt(a)
                    // Stepping back re-examines the index that now holds the following item.
                    --a
                }
            } catch (e: Exception) {
                // ignore removing failed
            }
            a++
        }
    }

    /**
     * Removes the item that is about to be removed from the source.
     *
     * @param list source list
     * @param index index of the item in the source
     */
    override fun beforeListItemRemoved(list: MutableList<*>, index: Int) {
        // Runs before the source removes the item, so source.get(index) still returns the leaving
        // item.
        remove(source.get(index))
    }

    /**
     * Call remove on all given indexes before they get removed from the source.
     *
     * @param list source list
     * @param fromIndex removed start index
     * @param toIndex removed end index
     */
    override fun beforeListItemsRemoved(
        list: MutableList<*>, fromIndex: Int, toIndex: Int
    ) {
        // Called while the source still holds the range, so each item can still be read here.
        var i = fromIndex
        while (i < toIndex) {
            remove(source.get(i))
            i++
        }
    }

    /**
     * The list got invalidated. Full Update needed.
     *
     * @param list list that got invalid.
     */
    override fun listInvalid(list: MutableList<*>) {
        invalidateWrapperList()
    }

    /**
     * Add the item at the position that follows its source order, if the filter accepts it.
     *
     * @param list list that got invalid.
     * @param addIndex changed indexes
     */
    override fun listItemAdded(list: MutableList<*>, addIndex: Int) {
        val itemToAdd: T = source.get(addIndex)
        // A rejected item is also removed in case it was already in this list.
        if (filter != null && !filter!!.accept(itemToAdd)) {
            remove(itemToAdd)
        } else {
            addItemFromSource(addIndex)
        }
    }

    /**
     * Checks the changed item against the filter and adds or removes it.
     *
     * @param list list that got invalid.
     * @param index changed indexes
     */
    override fun listItemChanged(list: MutableList<*>, index: Int) {
        // source.contains is expansive call
        searchAndDestroyUnreferencedItems()
        val itemToTest: T = source.get(index)

        // filter == null is the same as filter.accept()==true
        val show =
            filter == null || filter!!.accept(itemToTest)
        // Presence is checked after stale items are purged, so the add/remove decision uses
        // current contents.
        val exist = contains(itemToTest)

        if (show && !exist) {
            addItemFromSource(index)
        } else if (!show && exist) {
            remove(itemToTest)
        }
    }

    /**
     * Adds every new item of the given range.
     *
     * @param list list that got invalid.
     * @param insertIndex index where new tiles will appear
     * @param toIndex end index (exclusive) of the new tiles
     */
    override fun listItemsAdded(
        list: MutableList<*>, insertIndex: Int, toIndex: Int
    ) {
        var index = insertIndex
        while (index < toIndex) {
            listItemAdded(list, index)
            index++
        }
    }

    /**
     * Nothing to do, the item was already removed in [beforeListItemRemoved].
     *
     * @param list list that got invalid.
     * @param index removed index
     */
    override fun listItemRemoved(list: MutableList<*>, index: Int) {
    }

    /**
     * Nothing to do, the items were already removed in [beforeListItemsRemoved].
     *
     * @param list list that got invalid.
     * @param fromIndex removed start index
     * @param toIndex removed end index
     */
    override fun listItemsRemoved(
        list: MutableList<*>, fromIndex: Int, toIndex: Int
    ) {
    }

    /**
     * Invalidate the full [FilteredDataSourceIdItemList].
     */
    fun invalidateWrapperList() {
        // Walks the source in order, so addItemFromSource finds earlier accepted items already
        // placed.
        val syncListSize: Int = source.size
        var i = 0
        while (i < syncListSize) {
            val itemToTest: T = source.get(i)
            val exist = contains(itemToTest)

            // filter == null is the same as filter.accept() = true
            val show =
                filter == null || filter!!.accept(itemToTest)

            if (show && !exist) {
                addItemFromSource(i)
            } else if (!show && exist) {
                remove(itemToTest)
            }
            ++i
        }
        // Runs last to drop items that left the source, which the walk over the source cannot
        // reach.
        searchAndDestroyUnreferencedItems()
    }
}
