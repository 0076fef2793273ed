/*
 * Holds the text design tool's settings as delegated properties: the quick option bar entries, the
 * selectable layouts, the text color palette, and two nullable defaults. Each default getter
 * returns its stored value when one is set. Otherwise it derives a value from the head of the
 * matching list, throws if that list is empty, and writes the result back, so later reads skip the
 * derivation. Because of that write-back, editing textDesignList or colorListValue after the first
 * call to a default getter no longer changes the default. CREATOR rebuilds instances by handing a
 * Parcel to the constructor.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.BottomBarButtonItem
import com.renratro.android.obfuscated.BottomBarIconButtonItem
import com.renratro.android.obfuscated.BottomBarLargeTitle
import com.renratro.android.obfuscated.BottomBarSpace
import com.renratro.android.obfuscated.ColorOptionItem
import com.renratro.android.obfuscated.ColorValue
import com.renratro.android.obfuscated.ImglyDrawableIds
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.PesdkResourceIds
import com.renratro.android.obfuscated.R
import com.renratro.android.obfuscated.TextDesignBlocksCondensed
import com.renratro.android.obfuscated.TextDesignBlocksLight
import com.renratro.android.obfuscated.TextDesignCelebrate
import com.renratro.android.obfuscated.TextDesignEqualWidthFat
import com.renratro.android.obfuscated.TextDesignItem
import com.renratro.android.obfuscated.TextDesignMaskedSpeechBubble
import com.renratro.android.obfuscated.TextDesignMaskedSpeechBubbleComic
import com.renratro.android.obfuscated.TextDesignMultiline
import com.renratro.android.obfuscated.TextDesignWatercolor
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
     * Items are added in the order listed: two button items, a space, the large title, the
     * bring-to-front toggle, another space, then the undo and redo icon buttons. The two spaces,
     * third and sixth in the list, split these into three groups. Declared var, so the whole list
     * can be replaced as well as edited.
     */
    var quickOptionList: DataSourceArrayList<OptionItem> by SettingDelegate(
            DataSourceArrayList<OptionItem>().apply {
                add(BottomBarButtonItem(5))
                add(BottomBarButtonItem(2))
                add(BottomBarSpace(1))
                add(BottomBarLargeTitle(0))
                // The toggle pairs the bring-to-front label string with the to-front icon.
                add(ToggleOption(
                        1,
                        R.string.pesdk_textDesign_button_bringToFront,
                        ImglyDrawableIds.imgly_icon_to_front
                ))
                add(BottomBarSpace(1))
                add(BottomBarIconButtonItem(3, ImglyDrawableIds.imgly_icon_undo, false))
                add(BottomBarIconButtonItem(4, ImglyDrawableIds.imgly_icon_redo, false))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)

    /**
     * Sixteen layouts, each pairing a layout ID with its name string and icon drawable. The first
     * entry, TextDesignBlocks, is what getDefaultLayoutId falls back to when no default id is set,
     * so reordering this list changes the default layout. Declared val, so the list is edited in
     * place rather than replaced.
     */
    val textDesignList: DataSourceIdItemList<TextDesignItem> by SettingDelegate(
            DataSourceIdItemList<TextDesignItem>().apply {
                add(TextDesignItem(TextDesignBlocks.ID, R.string.pesdk_textDesign_asset_blocks, ImageSource.create(R.drawable.imgly_icon_text_design_blocks)))
                add(TextDesignItem(TextDesignRotated.ID, R.string.pesdk_textDesign_asset_rotated, ImageSource.create(R.drawable.imgly_icon_text_design_rotated)))
                add(TextDesignItem(TextDesignBlocksLight.ID, R.string.pesdk_textDesign_asset_blocksLight, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_light)))
                add(TextDesignItem(TextDesignEqualWidth.ID, R.string.pesdk_textDesign_asset_equalWidth, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width)))
                add(TextDesignItem(TextDesignMasked.ID, R.string.pesdk_textDesign_asset_masked, ImageSource.create(R.drawable.imgly_icon_text_design_masked)))
                add(TextDesignItem(TextDesignCelebrate.ID, R.string.pesdk_textDesign_asset_celebrate, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate)))
                add(TextDesignItem(TextDesignSunshine.ID, R.string.pesdk_textDesign_asset_sunshine, ImageSource.create(R.drawable.imgly_icon_text_design_sunshine)))
                add(TextDesignItem(TextDesignMaskedBadge.ID, R.string.pesdk_textDesign_asset_maskedBadge, ImageSource.create(R.drawable.imgly_icon_text_design_masked_badge)))
                add(TextDesignItem(TextDesignBlocksCondensed.ID, R.string.pesdk_textDesign_asset_blocksCondensed, ImageSource.create(R.drawable.imgly_icon_text_design_blocks_condensed)))
                add(TextDesignItem(TextDesignCelebrateSimple.ID, R.string.pesdk_textDesign_asset_celebrateSimple, ImageSource.create(R.drawable.imgly_icon_text_design_celebrate_simple)))
                add(TextDesignItem(TextDesignEqualWidthFat.ID, R.string.pesdk_textDesign_asset_equalWidthFat, ImageSource.create(R.drawable.imgly_icon_text_design_equal_width_fat)))
                add(TextDesignItem(TextDesignWatercolor.ID, R.string.pesdk_textDesign_asset_watercolor, ImageSource.create(R.drawable.imgly_icon_text_design_watercolor)))
                add(TextDesignItem(TextDesignParticles.ID, R.string.pesdk_textDesign_asset_particles, ImageSource.create(R.drawable.imgly_icon_text_design_particles)))
                add(TextDesignItem(TextDesignMaskedSpeechBubble.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubble, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble)))
                add(TextDesignItem(TextDesignMaskedSpeechBubbleComic.ID, R.string.pesdk_textDesign_asset_maskedSpeechBubbleComic, ImageSource.create(R.drawable.imgly_icon_text_design_masked_speech_bubble_comic)))
                add(TextDesignItem(TextDesignMultiline.ID, R.string.pesdk_textDesign_asset_multiline, ImageSource.create(R.drawable.imgly_icon_text_design_multiline)))
            },
            DataSourceIdItemList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)

    /**
     * Fifteen palette entries, each a title resource plus a ColorValue. Every entry is built with
     * the ColorOptionItem constructor, not as a TransparentColorItem. So unless
     * defaultTextColorValue is set, getDefaultTextColor picks the first, white-titled entry.
     */
    val colorListValue: DataSourceArrayList<ColorOptionItem> by SettingDelegate(
            DataSourceArrayList<ColorOptionItem>().apply {
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_whiteColor, ColorValue(-1)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_grayColor, ColorValue(-8553091)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_blackColor, ColorValue(-16777216)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_lightBlueColor, ColorValue(-10040065)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_blueColor, ColorValue(-10057985)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_purpleColor, ColorValue(-7969025)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_orchidColor, ColorValue(-4364317)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_pinkColor, ColorValue(-39477)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_redColor, ColorValue(-1617840)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_orangeColor, ColorValue(-882603)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_goldColor, ColorValue(-78746)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_yellowColor, ColorValue(-2205)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_oliveColor, ColorValue(-3408027)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_greenColor, ColorValue(-6492266)))
                add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_aquamarinColor, ColorValue(-11206678)))
            },
            DataSourceArrayList::class.java,
            RevertStrategy.PRIMITIVE,
            true,
            arrayOf(),
            null, null, null, null)
    /**
     * Null means no explicit default; getDefaultTextColor fills it on first read. The boxed
     * Integer class is passed so that the setting can hold null.
     */
    var defaultTextColorValue: Int? by SettingDelegate(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null)
    /**
     * Null means no explicit default; getDefaultLayoutId fills it with the first layout's key on
     * first read.
     */
    var defaultLayoutIdValue: String? by SettingDelegate(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null)

    /**
     * Exposes colorListValue under the plain ArrayList type.
     */
    fun getColorItems(): ArrayList<ColorOptionItem> {
        return colorListValue
    }

    /**
     * Returns the explicit id if set, else the key of the first textDesignList entry, caching it.
     * With nothing set and the list as built above, the first call returns TextDesignBlocks.ID and
     * stores it in defaultLayoutIdValue.
     */
    fun getDefaultLayoutId(): String {
        var id = defaultLayoutIdValue
        if (id == null) {
            id = if (textDesignList.size > 0) {
                textDesignList[0]!!.key
            } else {
                // An empty list with no default set leaves no id to fall back to, so the call
                // throws instead of returning.
                throw RuntimeException("The UiConfigTextDesign.textDesignList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultLayoutId((String id)")
            }
            // After this write-back, later calls return this id even if textDesignList is
            // reordered or cleared.
            defaultLayoutIdValue = id
        }
        return id
    }

    /**
     * Same lazy pattern as getDefaultLayoutId, but the fallback is chosen by scanning
     * colorListValue for a TransparentColorItem.
     */
    fun getDefaultTextColor(): Int {
        var color = defaultTextColorValue
        if (color == null) {
            // This guard makes the !! below hold: with at least one item the loop runs at least
            // once, so colorItem is non-null after it.
            if (colorListValue.size <= 0) {
                throw RuntimeException("The UiConfigTextDesign.textColorList is empty, please provide at minimum one item or set UiConfigTextDesign.setDefaultTextColor(int color)")
            }

            // First non-transparent item, or the last item if all are transparent
            var colorItem: ColorOptionItem? = null
            // colorItem is assigned before the type check, so the loop stops holding the first
            // item that fails the check. If every item passes the check, it runs to the end still
            // holding the last one. Example: [transparent, red-titled, gray-titled] yields the
            // red-titled item; [transparent, transparent] yields the second transparent item.
            for (item in colorListValue) {
                colorItem = item
                if (item !is TransparentColorItem) {
                    break
                }
            }
            color = colorItem!!.color.value

            // Cached, so later palette edits no longer affect the default text color.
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
            override fun createFromParcel(source: Parcel): UiConfigTextDesign {
                return UiConfigTextDesign(source)
            }

            override fun newArray(size: Int): Array<UiConfigTextDesign?> {
                return arrayOfNulls(size)
            }
        }
    }
}
