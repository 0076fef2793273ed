/*
 * Shows several crop aspect options as one list entry that cycles through them, only one being
 * current at a time. The name, id, crop label and asset resolution all delegate to the item at
 * currentIndex, so changing the index changes what the entry reports. selectNext steps through the
 * items in order, while selectById jumps to the index found in idIndexMap. Parceling writes the
 * superclass state first and then the item list, and the parcel constructor reads them back in
 * that same order.
 */
package ly.img.android.pesdk.ui.panels.item

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.AssetCatalog
import com.renratro.android.obfuscated.CropAspectAsset
import com.renratro.android.obfuscated.FreeCropOption
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.MultiIdItem
import com.renratro.android.obfuscated.UiItem
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.viewholder.CropViewHolder
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Toggle item for the CropPanel
 */
open class ToggleAspectItem : FreeCropOption, MultiIdItem<FreeCropOption> {
    private val items: List<FreeCropOption>
    private var currentIndex = 0

    /** Maps the id of every toggled item to its index in [items]. */
    val idIndexMap: HashMap<String, Int> by lazy {
        // Built once on first use from the list, which never changes afterwards; if two items
        // share an id, the later index wins because it overwrites the earlier entry.
        HashMap<String, Int>(items.size).also { map ->
            items.forEachIndexed { index, item ->
                map[item.id] = index
            }
        }
    }

    override fun selectById(id: String) {
        // An id not in the map leaves the current selection unchanged rather than resetting it.
        currentIndex = idIndexMap[id] ?: currentIndex
    }

    override fun getIds(): MutableSet<String> = idIndexMap.keys

    constructor(
        items: List<FreeCropOption>
    ) : super(items[0].id) {
        this.items = items
    }

    /** See [items] */
    constructor(vararg items: FreeCropOption) : this(items.toList())

    override fun getLayoutId(): Int = R.layout.imgly_list_item_crop_toggle

    override fun getName(): String? = items[currentIndex].name

    override fun getId(): String = items[currentIndex].id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // ToggleAspectItem.
        if (other?.javaClass != ToggleAspectItem::class.java) return false
        if (!super.equals(other)) return false
        other as ToggleAspectItem

        if (items != other.items) return false

        return true
    }

    override fun hashCode(): Int = super.hashCode() * 31 + items.hashCode()

    override fun getViewHolderClass(): Class<out ItemViewHolders.Holder<*, *>> =
        CropViewHolder::class.java

    open fun getCurrentItem() = items[currentIndex]

    open fun selectNext() {
        // Wraps to the start, e.g. with three items index 2 becomes 0.
        currentIndex = (currentIndex + 1) % items.size
    }

    override fun isToggleable(): Boolean {
        return true
    }

    override fun <T : UiItem> resolve(uiAssets: AssetCatalog<T>): T? {
        return items[currentIndex].resolve(uiAssets)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // currentIndex is not written, so a re-created item starts at its first option.
        super.writeToParcel(dest, flags)
        dest.writeList(items)
    }

    override fun getCropLabel(cropAspectMap: AssetCatalog<CropAspectAsset>): String? {
        // When the current item has no name, a label is built from the resolved aspect, e.g. width
        // 16 and height 9 give "16 : 9", and it is stored with setName.
        if (getName() == null) {
            resolve(cropAspectMap)?.let {
                val label = "${it.aspectWidth} : ${it.aspectHeight}"
                setName(label)
                return label
            }
        }
        // Returns the current item's own label, or the one just built from its aspect.
        return getName()
    }

    constructor(parcel: Parcel) : super(parcel) {
        this.items = DataSourceArrayList.createTypedDataSourceArrayList<FreeCropOption>(
            parcel,
            FreeCropOption::class.java.classLoader
        )
    }

    /** Used to re-create A [ToggleAspectItem] from A [Parcel]. */
    companion object CREATOR : Parcelable.Creator<ToggleAspectItem> {
        override fun createFromParcel(parcel: Parcel): ToggleAspectItem {
            return ToggleAspectItem(parcel)
        }

        override fun newArray(size: Int): Array<ToggleAspectItem?> {
            return arrayOfNulls(size)
        }
    }
}
