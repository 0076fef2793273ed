/*
 * Stores a single integer radius for the crop mask, default 0, in a SettingDelegate-backed
 * property whose changes go out under CropMaskSettings.RADIUS. CREATOR rebuilds it from a Parcel.
 * Unlike the colour adjustments, its event list has no PREVIEW_DIRTY name.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class CropMaskSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
  val radiusSetting = SettingDelegate(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("CropMaskSettings.RADIUS"), null, null, null, null)
  var radius by radiusSetting
  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CropMaskSettings> {
      override fun createFromParcel(source: Parcel): CropMaskSettings = CropMaskSettings(source)
      override fun newArray(size: Int) = arrayOfNulls<CropMaskSettings?>(size)
    }
  }
}
