package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.BottomBarButtonItem
import com.renratro.android.obfuscated.BottomBarIconButtonItem
import com.renratro.android.obfuscated.BottomBarLargeTitle
import com.renratro.android.obfuscated.BottomBarSpace
import com.renratro.android.obfuscated.ColorAsset
import com.renratro.android.obfuscated.ColorItem
import com.renratro.android.obfuscated.Drawables
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.Strings
import com.renratro.android.obfuscated.TextDesignBlocksCondensed
import com.renratro.android.obfuscated.TextDesignBlocksLight
import com.renratro.android.obfuscated.TextDesignCelebrate
import com.renratro.android.obfuscated.TextDesignEqualWidthFat
import com.renratro.android.obfuscated.TextDesignItem
import com.renratro.android.obfuscated.TextDesignMaskedSpeechBubble
import com.renratro.android.obfuscated.TextDesignMaskedSpeechBubbleComic
import com.renratro.android.obfuscated.TextDesignMultiline
import com.renratro.android.obfuscated.TextDesignWatercolor
import com.renratro.android.obfuscated.TitledColorItem
import com.renratro.android.obfuscated.TransparentColorItem

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks
import ly.img.android.pesdk.backend.text_design.layout.TextDesignCelebrateSimple
import ly.img.android.pesdk.backend.text_design.layout.TextDesignEqualWidth
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMasked
import ly.img.android.pesdk.backend.text_design.layout.TextDesignMaskedBadge
import ly.img.android.pesdk.backend.text_design.layout.TextDesignParticles
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated
import ly.img.android.pesdk.backend.text_design.layout.TextDesignSunshine
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * Set of properties that can be used to configure the text design tool.
 */
class UiConfigTextDesign(parcel: Parcel? = null) : ImglySettings(parcel) {
    /**
     * The order of entries here is the order of this list. Replacing the list through the setter
     * swaps out the whole option set.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by SettingDelegate(
            DataSourceArrayList<OptionItem>().apply {
                add(BottomBarButtonItem(5))
                add(BottomBarButtonItem(2))
                add(BottomBarSpace(1))
                add(BottomBarLargeTitle(0))
                add(ToggleOption(
                        1,
                        Strings.pesdk_textDesign_button_bringToFront,
                        Drawables.imgly_icon_to_front
                ))
                add(BottomBarSpace(1))
                add(BottomBarIconButtonItem(3, Drawables.imgly_icon_undo, false))
                add(BottomBarIconButtonItem(4, Drawables.imgly_icon_redo, false))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)

    /**
     * The first entry is the fallback for getDefaultLayoutId() when no default layout id was set.
     * Reordering this list can change which design is preselected.
     */
    val textDesignList: DataSourceIdItemList<TextDesignItem> by SettingDelegate(
            DataSourceIdItemList<TextDesignItem>().apply {
                add(TextDesignItem(TextDesignBlocks.y, Strings.pesdk_textDesign_asset_blocks, ImageSource.create(Drawables.imgly_icon_text_design_blocks)))
                add(TextDesignItem(TextDesignRotated.t, Strings.pesdk_textDesign_asset_rotated, ImageSource.create(Drawables.imgly_icon_text_design_rotated)))
                add(TextDesignItem(TextDesignBlocksLight.ID, Strings.pesdk_textDesign_asset_blocksLight, ImageSource.create(Drawables.imgly_icon_text_design_blocks_light)))
                add(TextDesignItem(TextDesignEqualWidth.u, Strings.pesdk_textDesign_asset_equalWidth, ImageSource.create(Drawables.imgly_icon_text_design_equal_width)))
                add(TextDesignItem(TextDesignMasked.u, Strings.pesdk_textDesign_asset_masked, ImageSource.create(Drawables.imgly_icon_text_design_masked)))
                add(TextDesignItem(TextDesignCelebrate.ID, Strings.pesdk_textDesign_asset_celebrate, ImageSource.create(Drawables.imgly_icon_text_design_celebrate)))
                add(TextDesignItem(TextDesignSunshine.y, Strings.pesdk_textDesign_asset_sunshine, ImageSource.create(Drawables.imgly_icon_text_design_sunshine)))
                add(TextDesignItem(TextDesignMaskedBadge.z, Strings.pesdk_textDesign_asset_maskedBadge, ImageSource.create(Drawables.imgly_icon_text_design_masked_badge)))
                add(TextDesignItem(TextDesignBlocksCondensed.ID, Strings.pesdk_textDesign_asset_blocksCondensed, ImageSource.create(Drawables.imgly_icon_text_design_blocks_condensed)))
                add(TextDesignItem(TextDesignCelebrateSimple.I, Strings.pesdk_textDesign_asset_celebrateSimple, ImageSource.create(Drawables.imgly_icon_text_design_celebrate_simple)))
                add(TextDesignItem(TextDesignEqualWidthFat.ID, Strings.pesdk_textDesign_asset_equalWidthFat, ImageSource.create(Drawables.imgly_icon_text_design_equal_width_fat)))
                add(TextDesignItem(TextDesignWatercolor.ID, Strings.pesdk_textDesign_asset_watercolor, ImageSource.create(Drawables.imgly_icon_text_design_watercolor)))
                add(TextDesignItem(TextDesignParticles.H, Strings.pesdk_textDesign_asset_particles, ImageSource.create(Drawables.imgly_icon_text_design_particles)))
                add(TextDesignItem(TextDesignMaskedSpeechBubble.ID, Strings.pesdk_textDesign_asset_maskedSpeechBubble, ImageSource.create(Drawables.imgly_icon_text_design_masked_speech_bubble)))
                add(TextDesignItem(TextDesignMaskedSpeechBubbleComic.ID, Strings.pesdk_textDesign_asset_maskedSpeechBubbleComic, ImageSource.create(Drawables.imgly_icon_text_design_masked_speech_bubble_comic)))
                add(TextDesignItem(TextDesignMultiline.ID, Strings.pesdk_textDesign_asset_multiline, ImageSource.create(Drawables.imgly_icon_text_design_multiline)))
            },
            DataSourceIdItemList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)

    /**
     * The first entry that is not a TransparentColorItem is the fallback for getDefaultTextColor()
     * when no default color was set. Moving entries can change the default color.
     */
    val colorListValue: DataSourceArrayList<ColorItem> by SettingDelegate(
            DataSourceArrayList<ColorItem>().apply {
                add(TitledColorItem(Strings.pesdk_common_title_whiteColor, ColorAsset(-1)))
                add(TitledColorItem(Strings.pesdk_common_title_grayColor, ColorAsset(-8553091)))
                add(TitledColorItem(Strings.pesdk_common_title_blackColor, ColorAsset(-16777216)))
                add(TitledColorItem(Strings.pesdk_common_title_lightBlueColor, ColorAsset(-10040065)))
                add(TitledColorItem(Strings.pesdk_common_title_blueColor, ColorAsset(-10057985)))
                add(TitledColorItem(Strings.pesdk_common_title_purpleColor, ColorAsset(-7969025)))
                add(TitledColorItem(Strings.pesdk_common_title_orchidColor, ColorAsset(-4364317)))
                add(TitledColorItem(Strings.pesdk_common_title_pinkColor, ColorAsset(-39477)))
                add(TitledColorItem(Strings.pesdk_common_title_redColor, ColorAsset(-1617840)))
                add(TitledColorItem(Strings.pesdk_common_title_orangeColor, ColorAsset(-882603)))
                add(TitledColorItem(Strings.pesdk_common_title_goldColor, ColorAsset(-78746)))
                add(TitledColorItem(Strings.pesdk_common_title_yellowColor, ColorAsset(-2205)))
                add(TitledColorItem(Strings.pesdk_common_title_oliveColor, ColorAsset(-3408027)))
                add(TitledColorItem(Strings.pesdk_common_title_greenColor, ColorAsset(-6492266)))
                add(TitledColorItem(Strings.pesdk_common_title_aquamarinColor, ColorAsset(-11206678)))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)
    /**
     * Int::class.javaObjectType is the boxed Integer, so the property can hold null. Null means
     * "not chosen yet", and the first getDefaultTextColor() call fills it in.
     */
    var defaultTextColorValue: Int? by SettingDelegate(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null)
    /**
     * Null means "not chosen yet", and the first getDefaultLayoutId() call fills it in from
     * textDesignList.
     */
    var defaultLayoutIdValue: String? by SettingDelegate(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null)

    fun getColorItems(): ArrayList<ColorItem> {
        return colorListValue
    }

    /**
     * Resolves the default once and stores it back. Later changes to textDesignList no longer
     * affect the result until defaultLayoutIdValue is reset to null.
     */
    fun getDefaultLayoutId(): String {
        var id = defaultLayoutIdValue
        if (id == null) {
            // An empty list with no explicit default is a configuration error. It throws instead
            // of returning a placeholder id.
            id = if (textDesignList.size > 0) {
                textDesignList[0]!!.key
            } else {
                throw RuntimeException("The UiConfigTextDesign.textDesignList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)")
            }
            // Cached so every later call returns the same id, even if the list is reordered.
            defaultLayoutIdValue = id
        }
        return id
    }

    /**
     * Same lazy, cache-once rule as getDefaultLayoutId(). Throws only when no color was set and
     * colorListValue is empty.
     */
    fun getDefaultTextColor(): Int {
        var color = defaultTextColorValue
        if (color == null) {
            if (colorListValue.size <= 0) {
                throw RuntimeException("The UiConfigTextDesign.textColorList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)")
            }

            // First non-transparent item, or the last item if all are transparent
            var colorItem: ColorItem? = null
            // Example: for [transparent, white, black] the loop stops at white. For [transparent]
            // alone it ends on that transparent item, because colorItem is assigned before the
            // type check.
            for (item in colorListValue) {
                colorItem = item
                if (item !is TransparentColorItem) {
                    break
                }
            }
            // colorItem is non-null here because the empty-list case threw above and the loop ran
            // at least once.
            color = colorItem!!.data.color

            // Cached, so edits to colorListValue after the first call do not change the default.
            defaultTextColorValue = color
        }
        return color
    }

    override fun n(): Boolean {
        return false
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTextDesign> = object : Parcelable.Creator<UiConfigTextDesign> {
            // Rebuilds the settings from the parcel through the parcel constructor. The
            // no-argument form passes null and starts from the declared defaults.
            override fun createFromParcel(source: Parcel): UiConfigTextDesign {
                return UiConfigTextDesign(source)
            }

            override fun newArray(size: Int): Array<UiConfigTextDesign?> {
                return arrayOfNulls(size)
            }
        }
    }
}
