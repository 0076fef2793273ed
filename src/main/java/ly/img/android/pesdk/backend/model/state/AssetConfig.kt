package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.CropAspectAsset
import com.renratro.android.obfuscated.AssetCatalog
import com.renratro.android.obfuscated.UiItem

import java.util.HashMap

import kotlin.reflect.KClass

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Holds the available assets, one list per asset type.
 */
class AssetConfig : ImglySettings {
    /**
     * Asset lists by asset type. Starts with the default crop aspects.
     */
    @Suppress("UNCHECKED_CAST")
    private val assetMapsProperty = SettingDelegate(
        hashMapOf<Class<out UiItem>, AssetCatalog<in UiItem>>(
            Pair(
                CropAspectAsset::class.java,
                AssetCatalog(CropAspectAsset::class.java).apply {
                    // The free crop comes first, then each ratio as a width, height pair matching
                    // its ID, so "imgly_crop_16_9" is 16:9 and "imgly_crop_9_16" is its 9:16
                    // counterpart.
                    add(CropAspectAsset.FREE_CROP)
                    add(CropAspectAsset("imgly_crop_1_1", 1, 1, false))
                    add(CropAspectAsset("imgly_crop_16_9", 16, 9, false))
                    add(CropAspectAsset("imgly_crop_9_16", 9, 16, false))
                    add(CropAspectAsset("imgly_crop_4_3", 4, 3, false))
                    add(CropAspectAsset("imgly_crop_3_4", 3, 4, false))
                    add(CropAspectAsset("imgly_crop_3_2", 3, 2, false))
                    add(CropAspectAsset("imgly_crop_2_3", 2, 3, false))
                } as AssetCatalog<in UiItem>
            )
        ),
        HashMap::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )
    val assetMaps: HashMap<Class<out UiItem>, AssetCatalog<in UiItem>> by assetMapsProperty

    constructor() : this(null)

    constructor(parcelIn: Parcel?) : super(parcelIn)

    /**
     * Adds the given assets to the lists of their types.
     */
    fun addAssets(vararg assetArray: UiItem) {
        changeAssets(false, *assetArray)
    }

    operator fun <T : UiItem> get(topClass: KClass<T>): AssetCatalog<T> {
        return getAssetList(topClass.java)
    }

    /**
     * Returns the list for the given type, creating and registering an empty one if there is none.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : UiItem> getAssetList(itemClass: Class<T>): AssetCatalog<T> {
        // Even a plain lookup registers an empty list for an unknown type, so later calls to
        // findAssetById return that list instead of null.
        var list = assetMaps[itemClass]
        if (list == null) {
            list = AssetCatalog(itemClass) as AssetCatalog<in UiItem>
            assetMaps[itemClass] = list
        }
        // The cast is unchecked; a list stored under itemClass with another element type only
        // fails when its items are used.
        return list as AssetCatalog<T>
    }

    @Suppress("UNCHECKED_CAST")
    fun getAssetListForClass(itemClass: Class<out UiItem>): AssetCatalog<in UiItem> {
        var list = assetMaps[itemClass]
        if (list == null) {
            // Same create-on-miss rule as getAssetList, but keyed by a runtime class and returning
            // the wildcard type that changeAssets needs.
            list = AssetCatalog(itemClass as Class<UiItem>)
            assetMaps[itemClass] = list
        }
        return list
    }

    /**
     * Adds the given assets to the lists of their types, or removes them when [isRemove] is set.
     */
    fun changeAssets(isRemove: Boolean, vararg uiItems: UiItem) {
        var currentList: AssetCatalog<in UiItem>? = null
        for (uiItem in uiItems) {
            // The list is chosen by getConfigType(), not by the item's runtime class.
            val itemClass = uiItem.getConfigType()
            // Consecutive assets of the same type reuse the list looked up last.
            if (currentList == null || itemClass != currentList.getItemClass()) {
                currentList = getAssetListForClass(itemClass)
            }
            if (isRemove) {
                // Removing an asset of an unregistered type still registers an empty list for it
                // first.
                currentList?.remove(uiItem)
            } else {
                currentList?.add(uiItem)
            }
        }
    }

    /**
     * Returns the asset of the given type with the given ID.
     *
     * @param assetID ID of the asset
     * @return the asset with the given ID
     * @throws RuntimeException when there is no such asset
     */
    fun <T : UiItem> getAssetById(assetClass: Class<T>, assetID: String): T {
        // The ID is non-null here, while findAssetOf and findAssetById also accept null.
        return findAssetById(assetClass, assetID)
            ?: throw RuntimeException("No asset found with ID \"$assetID\" and type \"$assetClass\"")
    }

    /**
     * [KClass] variant of [findAssetById].
     *
     * @see findAssetById
     */
    fun <T : UiItem> findAssetOf(assetClass: KClass<T>, id: String?): T? {
        return findAssetById(assetClass.java, id)
    }

    /**
     * Finds the asset of the given type with the given ID.
     *
     * @param assetClass the [Class] of the returned type
     * @param assetID    the ID of the asset
     * @return the matching asset, or null when there is none
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : UiItem> findAssetById(assetClass: Class<T>, assetID: String?): T? {
        // Unlike getAssetList, this never creates a list: an unregistered type gives null.
        val assetMap: AssetCatalog<T> = assetMaps.get(assetClass) as AssetCatalog<T>? ?: return null

        return assetMap.findById(assetID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Always returns false.
     */
    override fun n(): Boolean {
        return false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetConfig> = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(parcelIn: Parcel): AssetConfig {
                return AssetConfig(parcelIn)
            }

            override fun newArray(size: Int): Array<AssetConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}
