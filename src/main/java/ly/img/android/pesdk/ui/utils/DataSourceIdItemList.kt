package ly.img.android.pesdk.ui.utils

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.AbstractIdItem
import com.renratro.android.obfuscated.FolderItem
import com.renratro.android.obfuscated.MultiIdItem
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * This extension to [java.util.ArrayList] manages a list of [AbstractIdItem] objects which are
 * supposed to be identifiable by an id.
 *
 *
 * This way search and filter operations can be handled/propagated more easily.
 *
 */
open class DataSourceIdItemList<TYPE : AbstractIdItem?> :
    DataSourceArrayList<TYPE> {
    /**
     * Map for efficient and fast item id look ups
     */
    @JvmField
    protected val hashMap: HashMap<String?, TYPE> = HashMap()

    /**
     * See [java.util.ArrayList]
     */
    constructor() : super()

    constructor(c: MutableCollection<out TYPE>) : super(c)

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(parcel: Parcel) : super(parcel) {
        // Reads the id map that writeToParcel appends after the list data: a count, then for each
        // entry a key, a class and the value.
        var length = parcel.readInt()
        while (length-- > 0) {
            val key = parcel.readString()
            // A null class marks an entry whose value was null; no value follows, so that key is
            // not restored.
            val clazz = parcel.readSerializable() as Class<*>?
            if (clazz != null) {
                @Suppress("UNCHECKED_CAST")
                hashMap.put(key, parcel.readValue(clazz.classLoader) as TYPE)
            }
        }
    }

    /**
     * The map is rebuilt from scratch so it holds only the ids of the new contents.
     */
    override fun set(list: List<TYPE>) {
        super.set(list)
        hashMap.clear()
        for (item in this) {
            putIdOf(item)
        }
    }

    /**
     * FolderItems are never indexed; findById reaches their children only with propagateToSubTree.
     * A MultiIdItem is indexed under each of its ids. Existing keys are kept, so the first item
     * with a given id wins.
     */
    private fun putIdOf(item: TYPE) {
        if (item is FolderItem) {
            return
        } else if (item is MultiIdItem<*>) {
            for (key in item.ids) {
                if (!hashMap.containsKey(key)) {
                    hashMap.put(key, item)
                }
            }
        } else if (!hashMap.containsKey(item?.id)) {
            hashMap.put(item?.id, item)
        }
    }

    /**
     * Unmaps the ids putIdOf indexed the item under: each id of a MultiIdItem, and its own id.
     */
    private fun removeIdOf(item: AbstractIdItem?) {
        if (item is MultiIdItem<*>) {
            for (key in item.ids) {
                hashMap.remove(key)
            }
        }
        hashMap.remove(item?.id)
    }

    override fun add(element: TYPE): Boolean {
        putIdOf(element)
        return super.add(element)
    }

    override fun remove(element: TYPE): Boolean {
        // The non-null assertion makes removing a null element throw NullPointerException.
        removeIdOf(element!!)
        return super.remove(element)
    }

    override fun addAll(elements: Collection<TYPE>): Boolean {
        val res = super.addAll(elements)
        for (item in elements) {
            putIdOf(item)
        }
        return res
    }

    override fun addAll(index: Int, elements: Collection<TYPE>): Boolean {
        val res = super.addAll(index, elements)
        for (item in elements) {
            putIdOf(item)
        }
        return res
    }

    override fun removeAll(elements: Collection<TYPE>): Boolean {
        val res = super.removeAll(elements)
        for (item in elements) {
            // Only elements that are AbstractIdItem have their id unmapped.
            if (item is AbstractIdItem) removeIdOf(item)
        }
        return res
    }

    override fun add(index: Int, element: TYPE) {
        putIdOf(element)
        super.add(index, element)
    }

    override fun set(index: Int, element: TYPE): TYPE {
        // The old id is unmapped before the new item is indexed, so a replacement with the same id
        // stays findable.
        val old = super.set(index, element) as AbstractIdItem?
        removeIdOf(old)
        putIdOf(element)
        @Suppress("UNCHECKED_CAST")
        return old as TYPE
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        // Ids are read while the items are still in place, before super.removeRange shifts the
        // list.
        for (i in fromIndex until toIndex) {
            removeIdOf(get(i))
        }
        super.removeRange(fromIndex, toIndex)
    }

    override fun removeAt(index: Int): TYPE {
        val old = super.removeAt(index)
        removeIdOf(old)
        return old
    }

    override fun clear() {
        hashMap.clear()
        super.clear()
    }

    override fun contains(element: TYPE): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: TYPE): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TYPE): Int {
        return super.lastIndexOf(element)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // Per entry: key, then the value's class, then the value. A null value writes only a null
        // class.
        dest.writeInt(hashMap.size)
        for (entry in hashMap.entries) {
            dest.writeString(entry.key)
            var entryClass: Class<out Any>? = null
            val value = entry.value
            if (value != null) {
                entryClass = value.javaClass
                dest.writeSerializable(entryClass)
                // The class goes first so the reader can take its class loader for readValue.
                dest.writeValue(value)
            } else {
                dest.writeSerializable(null)
            }
        }
    }

    /**
     * Tries to find an element by matching ids of the elements.
     * You can define if nested element should be searched. Then, if
     * an element is an instance of [FolderItem] a search is propagated to its list.
     *
     * @param itemId the id to search for
     * @param propagateToSubTree if a nested element is instance of [FolderItem] do search there too
     *
     * @return the found element or null if nothing was found
     */
    @JvmOverloads
    fun findById(itemId: String?, propagateToSubTree: Boolean = false): TYPE? {
        // The map serves direct hits. Only on a miss with propagateToSubTree are folders searched,
        // in list order. The nested findById uses the default false, so the search goes one level
        // deep.
        var item: TYPE? = hashMap[itemId]
        if (item == null && propagateToSubTree) {
            for (i in indices) {
                val element = get(i)
                if (element is FolderItem) {
                    val res: AbstractIdItem? = element.getItemList().findById(itemId)
                    if (res != null) {
                        @Suppress("UNCHECKED_CAST")
                        item = res as TYPE?
                        break
                    }
                }
            }
        }
        return item
    }

    companion object {
        /**
         * Used to re-create A [DataSourceIdItemList] from A [Parcel].
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DataSourceIdItemList<*>?> =
            object : Parcelable.Creator<DataSourceIdItemList<*>?> {
                override fun createFromParcel(parcel: Parcel): DataSourceIdItemList<*>? {
                    return DataSourceIdItemList<AbstractIdItem?>(parcel)
                }

                override fun newArray(size: Int): Array<DataSourceIdItemList<*>?> {
                    return arrayOfNulls(size)
                }
            }

        /**
         * Creates a new [DataSourceIdItemList] form a parcel you have
         * to provide a [java.lang.ClassLoader] to know which class type the elements
         * of the list are instance of.
         *
         * @param parcel the parcel to read the list from
         * @param loader the class loader for the elements in the list
         * @return the read list
         */
        @JvmStatic
        fun <T> createTypedDataSourceIdItemList(
            parcel: Parcel,
            loader: ClassLoader?
        ): DataSourceIdItemList<T> where T : AbstractIdItem? {
            var length = parcel.readInt()
            // A negative count throws here, while the creator-based overload returns null instead.
            if (length < 0) {
                throw RuntimeException("Is required to be not null")
            }
            val list = DataSourceIdItemList<T>(length)
            while (length > 0) {
                @Suppress("UNCHECKED_CAST")
                val item = parcel.readValue(loader) as T
                // Items go through add, so each one is indexed by id as it is read.
                list.add(item)
                length--
            }
            return list
        }

        /**
         * Creates a new [DataSourceIdItemList] form a parcel, the elements
         * are created by the given [Parcelable.Creator].
         *
         * @param parcel the parcel to read the list from
         * @param creator the creator for the elements in the list
         * @return the read list or null if no list was written
         */
        @JvmStatic
        fun <T> createTypedDataSourceIdItemList(
            parcel: Parcel,
            creator: Parcelable.Creator<T>
        ): DataSourceIdItemList<T>? where T : AbstractIdItem? {
            var length = parcel.readInt()
            if (length < 0) {
                return null
            }
            val list = DataSourceIdItemList<T>(length)
            while (length > 0) {
                // Each element is preceded by an int flag. Zero stands for a null element; any
                // other value is followed by data for the creator.
                if (parcel.readInt() != 0) {
                    list.add(creator.createFromParcel(parcel))
                } else {
                    @Suppress("UNCHECKED_CAST")
                    list.add(null as T)
                }
                length--
            }
            return list
        }
    }
}
