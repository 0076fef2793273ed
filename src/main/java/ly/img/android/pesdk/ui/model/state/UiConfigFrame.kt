/*
 * Holds the frame tool's settings: the frames on offer, the main option buttons and a quick-option
 * bar, each kept by a SettingDelegate on ImglySettings. The frame list starts empty; setFrameList
 * fills it, and frameList exposes it. Instances are created directly or from a Parcel through
 * CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.FrameItem
import com.renratro.android.obfuscated.ImageButtonOption
import com.renratro.android.obfuscated.ImglyDrawableIds
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.SeparatorOption

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigFrame @JvmOverloads constructor(`in`: Parcel? = null) : ImglySettings(`in`) {

    /**
     * This list starts empty, so no frames are offered until setFrameList or code working on
     * frameList adds some.
     */
    val frameListValue by SettingDelegate<DataSourceIdItemList<FrameItem>>(DataSourceIdItemList<FrameItem>(), DataSourceIdItemList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Option buttons in order: replace, width and opacity.
     */
    var optionList by SettingDelegate<DataSourceArrayList<OptionItem>>(DataSourceArrayList<OptionItem>().apply {
        add(ImageButtonOption(5, com.renratro.android.obfuscated.R.string.pesdk_frame_button_replace, ImageSource.create(ImglyDrawableIds.imgly_icon_replace)))
        add(ImageButtonOption(3, com.renratro.android.obfuscated.R.string.pesdk_frame_button_width, ImageSource.create(ImglyDrawableIds.imgly_icon_option_align_resize)))
        add(ImageButtonOption(4, com.renratro.android.obfuscated.R.string.pesdk_frame_button_opacity, ImageSource.create(ImglyDrawableIds.imgly_icon_option_opacity)))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * A bring-to-front toggle with a separator on each side.
     */
    var quickOptionsList by SettingDelegate<DataSourceArrayList<OptionItem>>(DataSourceArrayList<OptionItem>().apply {
        add(SeparatorOption(1))
        add(ToggleOption(0, com.renratro.android.obfuscated.R.string.pesdk_frame_button_bringToFront, ImageSource.create(ImglyDrawableIds.imgly_icon_to_front)))
        add(SeparatorOption(1))

    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    /**
     * Returns the delegated list itself, so changes made through it affect frameListValue.
     */
    val frameList: DataSourceIdItemList<FrameItem>
        get() = frameListValue

    /**
     * Passes the items to set on the list that frameList returns instead of assigning a new list,
     * because frameListValue is declared val.
     */
    fun setFrameList(frameList: List<FrameItem>) {
        this.frameList.set(frameList)
    }

    companion object {
        /** A Parcelable.Creator that instantiates [UiConfigFrame] objects from a Parcel.  */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFrame> = object : Parcelable.Creator<UiConfigFrame> {
            override fun createFromParcel(`in`: Parcel): UiConfigFrame {
                return UiConfigFrame(`in`)
            }

            override fun newArray(size: Int): Array<UiConfigFrame?> {
                return arrayOfNulls(size)
            }
        }
    }
}
