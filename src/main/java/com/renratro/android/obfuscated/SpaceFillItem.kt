/*
 * A non-selectable list item that only takes up space. Its size in dp is turned into pixels with
 * the display density, and it is written to a Parcel after the base fields. The companion's
 * addGroupsWithSpacing rebuilds a list from groups of items. It pads shorter groups with these
 * placeholders so the groups meet toward the middle, and puts a separator between neighbouring
 * groups.
 */
package com.renratro.android.obfuscated

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.ui.viewholder.SpaceFillViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * An empty placeholder.
 */
open class SpaceFillItem : OptionItem {
    var size: Int = 1
    /**
     * Taken once when the item is created, from the application context's display metrics.
     */
    private val density = AppContextHolder.getAppContext().resources.displayMetrics.density

    constructor(size: Int = DEFAULT_SIZE) : super(-1) {
        this.size = size
    }

    /**
     * Rounds dp to pixels, e.g. size 48 at density 2.75 gives 132.
     */
    @Suppress("MemberVisibilityCanBePrivate") // This is part of the public API
    open val sizePx: Int
        get() = (size * density).roundToInt()

    override fun getLayoutId(): Int = R.layout.imgly_list_item_space

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> = SpaceFillViewHolder::class.java

    override fun isSelectable(): Boolean = false

    override fun hashCode(): Int {
        var result = size
        result = 31 * result + density.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return false
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeInt(size)
    }

    companion object {
        var DEFAULT_SIZE = 48

        fun <T : BaseItem> addGroupsWithSpacing(
            size: Int = DEFAULT_SIZE,
            cols: DataSourceArrayList<T>,
            groups: List<List<T?>>
        ) {
            @Suppress("UNCHECKED_CAST")
            val items = cols as DataSourceArrayList<BaseItem>
            var maxRow = 0
            groups.forEach {
                maxRow = max(maxRow, it.size)
            }
            // The middle group index, e.g. 1.0 for three groups. It is fractional when the group
            // count is even, so no group matches it exactly.
            val half = (groups.size - 1).toFloat() / 2f

            // items is the same list as cols, so this clears the target before rebuilding it.
            cols.clear()
            groups.forEachIndexed { groupId, group ->
                var colSpacing = (maxRow - group.size) * size
                if (colSpacing >= 1) {
                    // The exact middle group splits its padding: half before its items and half
                    // after.
                    if (groupId.toFloat() == half) {
                        colSpacing /= 2
                        items.add(SpaceFillItem(size = colSpacing))
                    } else if (groupId.toFloat() > half && colSpacing >= 1) {
                        items.add(SpaceFillItem(size = colSpacing))

                    }
                }

                // Null entries become placeholders of one cell size.
                group.forEach { item ->
                    if (item == null) {
                        items.add(SpaceFillItem(size))
                    } else {
                        items.add(item)
                    }
                }

                if (colSpacing >= 1) {
                    if (groupId.toFloat() == half) {
                        items.add(SpaceFillItem(size = colSpacing))
                    } else if (groupId.toFloat() < half && colSpacing >= 1) {
                        items.add(SpaceFillItem(size = colSpacing))
                    }
                }


                // A separator goes between groups, never after the last one.
                if (groupId < groups.size - 1) {
                    items.add(SeparatorOption(1))
                }
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SpaceFillItem> = object : Parcelable.Creator<SpaceFillItem> {

            override fun createFromParcel(source: Parcel): SpaceFillItem {
                return SpaceFillItem(source)
            }

            override fun newArray(size: Int): Array<SpaceFillItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /** Restores the item from a [Parcel]. */
    constructor(parcel: Parcel) : super(parcel) {
        // Reads in the order writeToParcel writes: the base fields first, then size.
        size = parcel.readInt()
    }
}
