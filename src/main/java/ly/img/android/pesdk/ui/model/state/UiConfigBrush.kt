/*
 * Holds the brush tool's interface settings as parcelable properties: the color palette, an
 * optional default color, hardness and size bounds, and two button lists. Each property is backed
 * by a SettingDelegate on ImglySettings, which receives the initial value and its class.
 * resolveDefaultColor connects the palette to defaultBrushColor and fills that setting from the
 * palette the first time it is needed. Instances come from the no-argument constructor or, through
 * CREATOR, from a Parcel handed to the superclass.
 */
package ly.img.android.pesdk.ui.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.ColorOptionItem
import com.renratro.android.obfuscated.ColorValue
import com.renratro.android.obfuscated.IconActionOption
import com.renratro.android.obfuscated.ImageActionOption
import com.renratro.android.obfuscated.ImageOption
import com.renratro.android.obfuscated.PesdkResourceIds
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.PipetteColorOption
import com.renratro.android.obfuscated.SeparatorOption
import com.renratro.android.obfuscated.SpaceFillItem
import com.renratro.android.obfuscated.SpaceOption

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigBrush @JvmOverloads constructor(`in`: Parcel? = null) :
    ImglySettings(`in`) {

    /**
     * Typed as ArrayList, but it returns whatever colorList currently holds, so edits made through
     * it change colorList itself.
     */
    val colors: ArrayList<ColorOptionItem>
        get() = colorList

    /**
     * The default palette has a pipette entry first, then fifteen fixed colors, each labeled by a
     * title resource; resolveDefaultColor skips the pipette.
     */
    var colorList by SettingDelegate<DataSourceArrayList<ColorOptionItem>>(DataSourceArrayList<ColorOptionItem>().apply {
        add(PipetteColorOption(PesdkResourceIds.pesdk_common_title_pipettableColor))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_whiteColor, ColorValue(Color.WHITE)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_grayColor, ColorValue(-0x828283)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_blackColor, ColorValue(Color.BLACK)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_lightBlueColor, ColorValue(-0x993301)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_blueColor, ColorValue(-0x997901)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_purpleColor, ColorValue(-0x799901)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_orchidColor, ColorValue(-0x42981d)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_pinkColor, ColorValue(-0x9a35)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_redColor, ColorValue(-0x18afb0)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_orangeColor, ColorValue(-0xd77ab)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_goldColor, ColorValue(-0x1339a)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_yellowColor, ColorValue(-0x89d)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_oliveColor, ColorValue(-0x34009b)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_greenColor, ColorValue(-0x63106a)))
        add(ColorOptionItem(PesdkResourceIds.pesdk_common_title_aquamarinColor, ColorValue(-0xab0016)))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Returns [defaultBrushColor]; if it is unset, the first non-pipette color of [colorList]
     * is stored as default and returned.
     */
    fun resolveDefaultColor(): Int {
        // A non-null defaultBrushColor is returned before the list is looked at, so an empty list
        // throws only while no default is set.
        return defaultBrushColor ?: if (colorList.size <= 0) {
            throw RuntimeException("The UiConfigBrush.colorList is empty, please provide at minimum one item or set UiConfigBrush.setDefaultBrushColor(String id)")
        } else {
            // Example: in the default palette index 0 is the pipette, so the white entry at index
            // 1 is found, its value is stored in defaultBrushColor, and later calls return it
            // without scanning.
            val defaultColorItem = colorList.find { it !is PipetteColorOption }
            // If no non-pipette item exists, for instance a list holding only the pipette, or the
            // found item has no color value, Color.WHITE is returned but not stored, so the next
            // call scans again.
            defaultColorItem?.color?.value?.also { defaultBrushColor = it } ?: Color.WHITE
        }
    }

    /**
     * Int::class.javaObjectType is the boxed Integer class, which can carry the null "unset" state
     * that resolveDefaultColor checks.
     */
    var defaultBrushColor by SettingDelegate<Int?>(null, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Upper hardness bound, default 1; minimumHardness is the lower bound, default 0.01.
     */
    var maximumHardness by SettingDelegate<Float>(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    var minimumHardness by SettingDelegate<Float>(.01f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Size bounds default to 0.125 for the maximum and 0 for the minimum.
     */
    var maximumSize by SettingDelegate<Float>(.125f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    var minimumSize by SettingDelegate<Float>(0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Quick-action bar in display order: delete, a space filler, a separator, a bring-to-front
     * toggle, another separator, then undo and redo. Declared val, so this property cannot be
     * given a new list, though the list's contents can still be edited.
     */
    val quickOptionList by SettingDelegate<DataSourceArrayList<OptionItem>>(DataSourceArrayList<OptionItem>().apply {
        add(ImageActionOption(7, com.renratro.android.obfuscated.R.string.pesdk_brush_button_delete, ImageSource.create(com.renratro.android.obfuscated.R.drawable.imgly_icon_delete)))
        add(SpaceFillItem(48))
        add(SeparatorOption(1))
        add(ToggleOption(6, com.renratro.android.obfuscated.R.string.pesdk_brush_button_bringToFront, ImageSource.create(com.renratro.android.obfuscated.R.drawable.imgly_icon_to_front)))
        add(SeparatorOption(1))
        add(IconActionOption(3, UNDO_ID, false))
        add(IconActionOption(2, REDO_ID, false))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Main option bar: a leading space entry, then the size and hardness buttons.
     */
    val optionList by SettingDelegate<DataSourceArrayList<ImageOption>>(DataSourceArrayList<ImageOption>().apply {
        add(SpaceOption(4, 0))
        add(ImageOption(1, com.renratro.android.obfuscated.R.string.pesdk_brush_button_size, ImageSource.create(com.renratro.android.obfuscated.R.drawable.imgly_icon_option_align_resize)))
        add(ImageOption(5, com.renratro.android.obfuscated.R.string.pesdk_brush_button_hardness, ImageSource.create(com.renratro.android.obfuscated.R.drawable.imgly_icon_option_hardness)))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    companion object {
        /** A Parcelable.Creator that instantiates [UiConfigBrush] objects from a Parcel.  */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigBrush> = object : Parcelable.Creator<UiConfigBrush> {
            override fun createFromParcel(`in`: Parcel): UiConfigBrush {
                return UiConfigBrush(`in`)
            }

            override fun newArray(size: Int): Array<UiConfigBrush?> {
                return arrayOfNulls(size)
            }
        }

        // Drawable resource ids for the undo and redo icons that quickOptionList uses.
        private val UNDO_ID = com.renratro.android.obfuscated.R.drawable.imgly_icon_undo
        private val REDO_ID = com.renratro.android.obfuscated.R.drawable.imgly_icon_redo
    }
}
