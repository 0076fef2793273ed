/*
 * Holds the editable settings for the text tool's user interface. These cover the main and quick
 * option bars, the fonts and their previews, the text and background color palettes, and the
 * default font, colors and alignment. Each property is backed by a SettingDelegate, and CREATOR
 * rebuilds the whole object from a Parcel. fontList and fontPreviewList share state: a callback on
 * the font list clears the preview list and refills it through buildFontPreviews after each
 * change, so direct edits to the previews are lost at the next font change. The default font and
 * colors are worked out lazily from the first usable list entry and then stored, so later list
 * changes don't move them.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Paint
import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.ColorOptionItem
import com.renratro.android.obfuscated.PipetteColorOption
import com.renratro.android.obfuscated.AlignOption
import com.renratro.android.obfuscated.IconOption
import com.renratro.android.obfuscated.ItemIdOption
import com.renratro.android.obfuscated.ActionOption
import com.renratro.android.obfuscated.FontItem
import com.renratro.android.obfuscated.FontPreviewOption
import com.renratro.android.obfuscated.IconActionOption
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.ImglyDrawableIds
import com.renratro.android.obfuscated.SeparatorOption
import com.renratro.android.obfuscated.PesdkTextResourceIds
import com.renratro.android.obfuscated.ColorValue

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * State Settings for Text Element UI
 *
 */
class UiConfigText @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /**
     * Main option bar entries in display order, built once as the delegate's initial value.
     */
    var optionList: DataSourceArrayList<OptionItem> by SettingDelegate(
            DataSourceArrayList<OptionItem>().also {
                it.add(ItemIdOption(2))
                it.add(IconOption(3, 0))
                it.add(IconOption(4, 0))
                // The alignment option starts at CENTER, the same value defaultTextAlignmentValue
                // starts with.
                it.add(AlignOption(5, Paint.Align.CENTER))
            },
            DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Quick options bar in display order; the two SeparatorOption(1) entries split it into three
     * groups: two actions, one toggle, then undo and redo.
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by SettingDelegate(
            DataSourceArrayList<OptionItem>().also {
                it.add(ActionOption(0))
                it.add(ActionOption(9))
                it.add(SeparatorOption(1))
                it.add(ToggleOption(8, PesdkTextResourceIds.pesdk_text_button_bringToFront, ImglyDrawableIds.imgly_icon_to_front))
                it.add(SeparatorOption(1))
                it.add(IconActionOption(11, ImglyDrawableIds.imgly_icon_undo, false))
                it.add(IconActionOption(12, ImglyDrawableIds.imgly_icon_redo, false))
            },
            DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Fonts offered to the user; the callback attached below keeps fontPreviewList in step with
     * this list.
     */
    var fontList: DataSourceIdItemList<FontItem> by SettingDelegate(
            DataSourceIdItemList<FontItem>().also {
                // Rebuild the font previews whenever the font list changes
                it.addCallback(object : DataSourceArrayList.Callback {
                    override fun listInvalid(data: MutableList<*>) {
                        // The preview list is cleared first because buildFontPreviews only
                        // appends; without the clear, every change would add a second copy of each
                        // preview.
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }

                    // Nothing is done before removal; the previews are rebuilt in the
                    // after-removal callbacks instead.
                    override fun beforeListItemRemoved(data: MutableList<*>, index: Int) {
                    }

                    override fun beforeListItemsRemoved(data: MutableList<*>, index: Int, count: Int) {
                    }

                    // The whole preview list is rebuilt rather than patched at index, so preview
                    // order always matches fontList; adding one font to a list of 3 gives 4
                    // previews, not 3 plus 4.
                    override fun listItemsAdded(data: MutableList<*>, index: Int, count: Int) {
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }

                    override fun listItemsRemoved(data: MutableList<*>, index: Int, count: Int) {
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }

                    override fun listItemChanged(data: MutableList<*>, index: Int) {
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }

                    override fun listItemRemoved(data: MutableList<*>, index: Int) {
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }

                    override fun listItemAdded(data: MutableList<*>, index: Int) {
                        buildFontPreviews(data as DataSourceIdItemList<FontItem>, fontPreviewList.also { it.clear() })
                    }


                })
            },
            DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Java-style accessor for the stored alignment, CENTER unless it has been changed.
     */
    fun getDefaultTextAlignment(): Paint.Align {
        return defaultTextAlignmentValue
    }

    /**
     * Replaces the font list contents and returns this, so setup calls can be chained.
     */
    fun setFontList(fontList: List<FontItem>): UiConfigText {
        this.fontList.set(fontList)
        return this
    }

    /**
     * Appends one FontPreviewOption per font, with the same id and data, in font order, and
     * returns the same previews list it was given. It never clears that list, so callers pass in
     * an emptied one.
     */
    fun buildFontPreviews(fonts: DataSourceIdItemList<FontItem>, previews: DataSourceIdItemList<FontPreviewOption>): DataSourceIdItemList<FontPreviewOption> {
        fonts.forEach { font ->
            previews.add(FontPreviewOption(font.id, font.data))
        }
        return previews
    }


    /**
     * Filled only by the fontList callback; anything written here directly is replaced at the next
     * font change.
     */
    var fontPreviewList: DataSourceIdItemList<FontPreviewOption> by SettingDelegate(
            DataSourceIdItemList<FontPreviewOption>(),
            DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )


    /**
     * Returns the stored id if there is one; otherwise it takes the first font's id and stores it
     * in defaultFontIdValue, so it stays fixed when fontList changes later. With fonts [a, b] the
     * first read gives "a", and it is still "a" after b is moved to the front. An empty list with
     * no stored id throws.
     */
    val defaultFontId: String
        get() = defaultFontIdValue ?: fontList.firstOrNull()?.id.also {
            defaultFontIdValue = it
        }
                ?: throw RuntimeException("The UiConfigText.fontList is empty, please provide at minimum one item or set UiConfigText.setDefaultFont(String id)")

    /**
     * Text color palette. The pipette entry comes first, and defaultTextColor skips it when
     * choosing a default.
     */
    var textColorList: DataSourceArrayList<ColorOptionItem> by SettingDelegate(DataSourceArrayList<ColorOptionItem>().apply {
        add(PipetteColorOption(PesdkTextResourceIds.pesdk_common_title_pipettableColor))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_whiteColor, ColorValue(0xFFFFFFFFu.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_grayColor, ColorValue(0xFF7D7D7Du.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_blackColor, ColorValue(0xFF000000u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_lightBlueColor, ColorValue(0xFF66CCFFu.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_blueColor, ColorValue(0xFF6686FFu.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_purpleColor, ColorValue(0xFF8666FFu.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_orchidColor, ColorValue(0xFFBD67E3u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_pinkColor, ColorValue(0xFFFF65CBu.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_redColor, ColorValue(0xFFE75050u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_orangeColor, ColorValue(0xFFF28855u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_goldColor, ColorValue(0xFFFECC66u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_yellowColor, ColorValue(0xFFFFF763u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_oliveColor, ColorValue(0xFFCBFF65u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_greenColor, ColorValue(0xFF9CEF96u.toInt())))
        add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_aquamarinColor, ColorValue(0xFF54FFEAu.toInt())))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)


    /**
     * Background palette: the same entries as the text palette, with a transparent entry inserted
     * right after the pipette.
     */
    var textBackgroundColorList: DataSourceArrayList<ColorOptionItem> by SettingDelegate(
            DataSourceArrayList<ColorOptionItem>().also {
                it.add(PipetteColorOption(PesdkTextResourceIds.pesdk_common_title_pipettableColor))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_transparentColor, ColorValue(0x0)))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_whiteColor, ColorValue(0xFFFFFFFFu.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_grayColor, ColorValue(0xFF7D7D7Du.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_blackColor, ColorValue(0xFF000000u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_lightBlueColor, ColorValue(0xFF66CCFFu.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_blueColor, ColorValue(0xFF6686FFu.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_purpleColor, ColorValue(0xFF8666FFu.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_orchidColor, ColorValue(0xFFBD67E3u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_pinkColor, ColorValue(0xFFFF65CBu.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_redColor, ColorValue(0xFFE75050u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_orangeColor, ColorValue(0xFFF28855u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_goldColor, ColorValue(0xFFFECC66u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_yellowColor, ColorValue(0xFFFFF763u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_oliveColor, ColorValue(0xFFCBFF65u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_greenColor, ColorValue(0xFF9CEF96u.toInt())))
                it.add(ColorOptionItem(PesdkTextResourceIds.pesdk_common_title_aquamarinColor, ColorValue(0xFF54FFEAu.toInt())))
            },
            DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Returns defaultTextColorRaw if it is set. Otherwise it picks the first entry that is not a
     * PipetteColorOption and caches its color value. With the default list, that is the entry
     * right after the pipette. An empty list throws, with a hint to set a color directly.
     */
    val defaultTextColor: Int
        get() = defaultTextColorRaw
                ?: textColorList.let {
                    if (textColorList.size > 0) {
                        textColorList.firstOrNull { it !is PipetteColorOption }.let { colorItem ->
                            colorItem!!.color.value.also {
                                // Caching here means later reads skip the search, even if
                                // textColorList changes afterwards.
                                defaultTextColorRaw = it
                            }
                        }
                    } else throw RuntimeException("The UiConfigText.textColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextColor(int color)")
                }

    /**
     * Default text color, either user-set or cached; null means it is derived from textColorList
     * on the next read of defaultTextColor.
     */
    var defaultTextColorRaw: Int? by SettingDelegate(
            null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Applies the same rule as defaultTextColor to textBackgroundColorList. With the default list
     * the pick is the transparent entry, second in the list, because the pipette at index 0 is
     * skipped.
     */
    val defaultTextBackgroundColorValue: Int
        get() = defaultTextBackgroundColor
                ?: textBackgroundColorList.let {
                    if (textBackgroundColorList.size > 0) {
                        textBackgroundColorList.firstOrNull { it !is PipetteColorOption }.let { colorItem ->
                            colorItem!!.color.value.also {
                                defaultTextBackgroundColor = it
                            }
                        }
                    } else throw RuntimeException("The UiConfigText.textBackgroundColorList is empty, please provide at minimum one item or set UiConfigText.setDefaultTextBackgroundColor(int color)")
                }

    /**
     * Null means it is derived from the background palette on the next read of
     * defaultTextBackgroundColorValue; after that read it holds the picked value.
     */
    var defaultTextBackgroundColor: Int? by SettingDelegate(
            null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Stored default font id; if left null, defaultFontId fills it on the first read.
     */
    var defaultFontIdValue: String? by SettingDelegate(
            null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Alignment given to new text, returned by getDefaultTextAlignment.
     */
    var defaultTextAlignmentValue: Paint.Align by SettingDelegate(
            Paint.Align.CENTER, Paint.Align::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null
    )

    /**
     * Returns false whatever the settings hold.
     */
    override fun n(): Boolean {
        return false
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigText> = object : Parcelable.Creator<UiConfigText> {
            // Restores through the parcel constructor, the same constructor that builds the
            // defaults when no parcel is given.
            override fun createFromParcel(source: Parcel): UiConfigText = UiConfigText(source)
            // The array starts filled with nulls, as Parcelable.Creator.newArray expects.
            override fun newArray(size: Int): Array<UiConfigText?> = arrayOfNulls(size)
        }
    }
}
