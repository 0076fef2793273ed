/*
 * Keeps one theme id setting, an Int that starts at 0, stored through SettingDelegate. The class
 * is open for subclassing and can be built empty or restored from a Parcel via CREATOR.
 */
package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Set of properties that can be used to configure the themes.
 */
open class UiConfigTheme : ImglySettings {

    /**
     * The theme id.
     */
    var theme: Int by SettingDelegate(
            0,
            Int::class.javaObjectType,
            RevertStrategy.NONE,
            false,
            arrayOf(),
            null, null, null, null)

    /**
     * With no parcel, the theme keeps its default of 0.
     */
    constructor() : super()

    /**
     * CREATOR.createFromParcel calls this, handing the parcel to ImglySettings.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        /** Required by the Android API  */
        @JvmField
        val CREATOR: Parcelable.Creator<UiConfigTheme> = object : Parcelable.Creator<UiConfigTheme> {
            override fun createFromParcel(source: Parcel): UiConfigTheme {
                return UiConfigTheme(source)
            }

            override fun newArray(size: Int): Array<UiConfigTheme?> {
                return arrayOfNulls(size)
            }
        }
    }
}
