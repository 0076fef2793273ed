/*
 * Stand-in for the photo editor engine (no registry serves it): the list type behind the editor's
 * item lists. It tells its callbacks about every change, so that views and filtered lists follow it.
 */
package ly.img.android.pesdk.utils

import android.os.Parcel
import android.os.Parcelable

/** A list of the entries an editor list shows; it travels in a parcel with its settings. */
open class DataSourceArrayList<T> : ArrayList<T>, Parcelable {

    /** Told about changes of a [DataSourceArrayList]. Ranges of items end before their end index, for removed items as for added ones. */
    interface Callback {
        fun listInvalid(list: MutableList<*>)
        fun listItemAdded(list: MutableList<*>, addIndex: Int)
        fun listItemsAdded(list: MutableList<*>, insertIndex: Int, toIndex: Int)
        fun listItemChanged(list: MutableList<*>, index: Int)
        fun beforeListItemRemoved(list: MutableList<*>, index: Int)
        fun beforeListItemsRemoved(list: MutableList<*>, fromIndex: Int, toIndex: Int)
        fun listItemRemoved(list: MutableList<*>, index: Int)
        fun listItemsRemoved(list: MutableList<*>, fromIndex: Int, toIndex: Int)
    }

    private val callbacks = ArrayList<Callback>()

    constructor() : super()

    constructor(c: MutableCollection<out T>) : super(c)

    constructor(initialCapacity: Int) : super(initialCapacity)

    /** Reads what [writeToParcel] wrote: the count, then each item. */
    constructor(parcel: Parcel) : super() {
        repeat(parcel.readInt()) {
            @Suppress("UNCHECKED_CAST")
            super.add(parcel.readValue(javaClass.classLoader) as T)
        }
    }

    fun addCallback(callback: Callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback)
    }

    fun removeCallback(callback: Callback) {
        callbacks.remove(callback)
    }

    private inline fun notify(call: (Callback) -> Unit) = ArrayList(callbacks).forEach(call)

    /** Replaces the whole content with [list]. */
    open fun set(list: List<T>) {
        super.clear()
        super.addAll(list)
        notify { it.listInvalid(this) }
    }

    override fun add(element: T): Boolean {
        super.add(element)
        notify { it.listItemAdded(this, size - 1) }
        return true
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        notify { it.listItemAdded(this, index) }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val start = size
        val changed = super.addAll(elements)
        if (changed) notify { it.listItemsAdded(this, start, size) }
        return changed
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val changed = super.addAll(index, elements)
        if (changed) notify { it.listItemsAdded(this, index, index + elements.size) }
        return changed
    }

    override fun set(index: Int, element: T): T {
        val old = super.set(index, element)
        notify { it.listItemChanged(this, index) }
        return old
    }

    override fun removeAt(index: Int): T {
        notify { it.beforeListItemRemoved(this, index) }
        val old = super.removeAt(index)
        notify { it.listItemRemoved(this, index) }
        return old
    }

    override fun remove(element: T): Boolean {
        val index = indexOf(element)
        if (index < 0) return false
        removeAt(index)
        return true
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        if (fromIndex >= toIndex) return
        notify { it.beforeListItemsRemoved(this, fromIndex, toIndex) }
        super.removeRange(fromIndex, toIndex)
        notify { it.listItemsRemoved(this, fromIndex, toIndex) }
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        val changed = super.removeAll(elements.toSet())
        if (changed) notify { it.listInvalid(this) }
        return changed
    }

    override fun clear() {
        super.clear()
        notify { it.listInvalid(this) }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(size)
        forEach { dest.writeValue(it) }
    }

    companion object {
        /** A list read back from what [Parcel.writeList] wrote. */
        @JvmStatic
        fun <T> createTypedDataSourceArrayList(parcel: Parcel, classLoader: ClassLoader?): DataSourceArrayList<T> =
            DataSourceArrayList<T>().also {
                @Suppress("UNCHECKED_CAST")
                parcel.readList(it as MutableList<Any?>, classLoader)
            }

        @JvmField
        val CREATOR: Parcelable.Creator<DataSourceArrayList<*>> = object : Parcelable.Creator<DataSourceArrayList<*>> {
            override fun createFromParcel(source: Parcel) = DataSourceArrayList<Any?>(source)
            override fun newArray(size: Int): Array<DataSourceArrayList<*>?> = arrayOfNulls(size)
        }
    }
}
