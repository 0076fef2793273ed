/*
 * Holds the focus tool's settings, a single list of five FocusOption entries kept by a
 * SettingDelegate on ImglySettings and restorable from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.FocusOption

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.DataSourceArrayList

class UiConfigFocus @JvmOverloads constructor(`in`: Parcel? = null) : ImglySettings(`in`) {

    /**
     * Entries are built in order with arguments 0 through 4, and because this is a var a caller
     * can assign a different list.
     */
    var optionList by SettingDelegate<DataSourceArrayList<FocusOption>>(DataSourceArrayList<FocusOption>().apply {
        add(FocusOption(0))
        add(FocusOption(1))
        add(FocusOption(2))
        add(FocusOption(3))
        add(FocusOption(4))
    }, DataSourceArrayList::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)

    companion object {
        /** A Parcelable.Creator that instantiates [UiConfigFocus] objects from a Parcel.  */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigFocus> = object : Parcelable.Creator<UiConfigFocus> {
            // The return type is nullable, yet every call returns a new UiConfigFocus built from
            // the Parcel.
            override fun createFromParcel(`in`: Parcel): UiConfigFocus? {
                return UiConfigFocus(`in`)
            }

            override fun newArray(size: Int): Array<UiConfigFocus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
