/*
 * Holds the sticker tool's UI settings: the list of sticker categories, the bottom option row, the
 * top quick-option row and the selectable sticker colours. Each list is a SettingDelegate property
 * whose default is built inline and which uses RevertStrategy.PRIMITIVE. setStickerLists,
 * getStickerById and addCustomSticker all reach the sticker data through getStickerLists(), so
 * they change the same list object. addCustomSticker first makes sure a personal category exists,
 * then appends the sticker to that category. Instances are rebuilt from a Parcel through CREATOR,
 * which calls the Parcel constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.ColorOptionItem
import com.renratro.android.obfuscated.ColorValue
import com.renratro.android.obfuscated.IconActionOption
import com.renratro.android.obfuscated.ImageStickerItem
import com.renratro.android.obfuscated.KeyedItem
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.PipetteColorOption
import com.renratro.android.obfuscated.ResourceIds
import com.renratro.android.obfuscated.SeparatorOption
import com.renratro.android.obfuscated.StickerActionOption
import com.renratro.android.obfuscated.StickerButtonOption
import com.renratro.android.obfuscated.StickerCategoryItem
import com.renratro.android.obfuscated.ImglyDrawableIds
import com.renratro.android.obfuscated.StickerEditOption
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The class body declares no state outside the delegated properties.
 */
class UiConfigSticker : ImglySettings {

    /**
     * Sticker data sources.
     * The whole list can be configured here.
     */
    var stickerListsValue: DataSourceIdItemList<KeyedItem> by SettingDelegate(
        DataSourceIdItemList<KeyedItem>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * List of options which are displayed in the bottom part of the screen
     * while the Sticker Tool is active
     */
    var optionList: DataSourceArrayList<OptionItem> by SettingDelegate(
        DataSourceArrayList<OptionItem>().apply {
            // Entries are appended in sequence, so the order of these lines is the order of the
            // list. The two StickerEditOption entries, with ids 2 and 1, sit between the action
            // options 13 and 12.
            this += StickerActionOption(14)
            this += StickerActionOption(13)
            this += StickerEditOption(2, 0)
            this += StickerEditOption(1, 0)
            this += StickerActionOption(12)
            this += StickerActionOption(10)
            this += StickerActionOption(11)
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * List of options which are displayed in the top part of the screen
     * while the Sticker Tool is active
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by SettingDelegate(
        DataSourceArrayList<OptionItem>().apply {
            // The quick options fall into three runs split by separators: add and delete, then
            // flip and bring-to-front, then undo and redo.
            this += StickerButtonOption(0, ResourceIds.pesdk_sticker_button_add, ImageSource.create(
                ImglyDrawableIds.imgly_icon_add))
            this += StickerButtonOption(
                7,
                ResourceIds.pesdk_sticker_button_delete,
                ImageSource.create(ImglyDrawableIds.imgly_icon_delete)
            )
            // Both SeparatorOption entries carry id 1, so an id alone does not single out one
            // separator in this list.
            this += SeparatorOption(1)
            this += StickerButtonOption(
                3,
                ResourceIds.pesdk_sticker_button_flipH,
                ImageSource.create(ImglyDrawableIds.imgly_icon_horizontal_flip)
            )
            // Bring-to-front is a ToggleOption, unlike the StickerButtonOption entries around it.
            this += ToggleOption(
                6,
                ResourceIds.pesdk_sticker_button_bringToFront,
                ImageSource.create(ImglyDrawableIds.imgly_icon_to_front)
            )
            this += SeparatorOption(1)
            // Undo (id 9) and redo (id 8) come last. Their ids differ from the 0 and 1 used by the
            // main menu's undo and redo.
            this += IconActionOption(9, ImglyDrawableIds.imgly_icon_undo, false)
            this += IconActionOption(8, ImglyDrawableIds.imgly_icon_redo, false)
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * List of Colors which will be displayed as default color of a sticker, which supports color changing
     */
    var stickerColorList: DataSourceArrayList<ColorOptionItem> by SettingDelegate(
        DataSourceArrayList<ColorOptionItem>().apply {
            // The pipette entry comes first and the fixed colours follow in the order written
            // here. Each fixed colour pairs a title resource with a ColorValue.
            this += PipetteColorOption(ResourceIds.pesdk_common_title_pipettableColor)
            this += ColorOptionItem(ResourceIds.pesdk_common_title_transparentColor, ColorValue(0))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_whiteColor, ColorValue(-1))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_grayColor, ColorValue(-8553091))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_blackColor, ColorValue(-16777216))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_lightBlueColor, ColorValue(-10040065))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_blueColor, ColorValue(-10057985))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_purpleColor, ColorValue(-7969025))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_orchidColor, ColorValue(-4364317))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_pinkColor, ColorValue(-39477))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_redColor, ColorValue(-1617840))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_orangeColor, ColorValue(-882603))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_goldColor, ColorValue(-78746))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_yellowColor, ColorValue(-2205))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_oliveColor, ColorValue(-3408027))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_greenColor, ColorValue(-6492266))
            this += ColorOptionItem(ResourceIds.pesdk_common_title_aquamarinColor, ColorValue(-11206678))
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * Changes the current sticker lists of this state.
     * You can call this method before the editor is opened.
     */
    fun setStickerLists(vararg stickerLists: KeyedItem) {
        // listOf(*stickerLists) copies the varargs into a list in call order and hands it to set
        // on the existing list object. stickerListsValue itself is never reassigned here, so
        // anything holding that object sees the new contents. A call with no arguments passes an
        // empty list.
        getStickerLists().set(listOf(*stickerLists))
    }

    /**
     * Returns a sticker with this [id]
     * If not known it will return null
     */
    fun getStickerById(id: String?): KeyedItem? = getStickerLists().findById(id)

    /**
     * Returns the delegate's current value. setStickerLists, getStickerById and addCustomSticker
     * all go through this method.
     */
    fun getStickerLists(): DataSourceIdItemList<KeyedItem> = stickerListsValue

    /**
     * Add a new custom sticker to your sticker list.
     * This sticker will be added to your personal category,
     * which is created at the second position of the list if it does not exist yet.
     */
    fun addCustomSticker(imageStickerItem: ImageStickerItem) {
        // The cast is nullable, so a missing id gives null. An entry with this id that is not a
        // StickerCategoryItem throws ClassCastException.
        var category = getStickerById("imgly_sticker_category_personal") as StickerCategoryItem?
        if (category == null) {
            // A newly created personal category takes the thumbnail of the first sticker added to
            // it as its own image.
            val thumbnailSource = imageStickerItem.thumbnailSource
            val item = StickerCategoryItem(
                "imgly_sticker_category_personal",
                ResourceIds.pesdk_sticker_category_name_custom,
                thumbnailSource
            )
            // Index 1 places the category second, after whatever entry is at index 0.
            getStickerLists().add(1, item)
            // Looking the category up again makes category refer to the entry as it is now found
            // in the list.
            category = getStickerById(
                "imgly_sticker_category_personal"
            ) as StickerCategoryItem?
        }
        // For example, the first call creates the category and adds the sticker to it. Later calls
        // find the existing category and only append. If the lookup still yields null, !! throws
        // NullPointerException.
        category!!.stickers.add(imageStickerItem)
    }

    @JvmOverloads
    constructor(parcel: Parcel? = null) : super(parcel)

    /**
     * Event class which broadcast events for this state object.
     */
    enum class Event

    companion object {

        @JvmField
        @Suppress("CREATOR_EXTERNAL_VISIBILITY")
        val CREATOR: Parcelable.Creator<UiConfigSticker> = object : Parcelable.Creator<UiConfigSticker> {
            // Restores the settings by passing the Parcel to the constructor.
            override fun createFromParcel(source: Parcel): UiConfigSticker = UiConfigSticker(source)

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<UiConfigSticker?> = arrayOfNulls(size)
        }
    }

}
