/*
 * Settings object that never reports changes, is rebuilt from a Parcel through its static CREATOR,
 * and offers one shared preview image source.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.R

import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class EditorLoadSettings : ImglySettings {

  // Resolved lazily from the state handler on first access
  private val loadSettings by lazy { getStateModel(LoadSettings::class.java) }
  private val loadState by lazy { getStateModel(LoadState::class.java) }

  override fun hasChanges(): Boolean = false

  constructor()

  /**
   * Restoring from the Parcel is left entirely to the ImglySettings constructor; CREATOR below
   * depends on it.
   */
  constructor(parcel: Parcel) : super(parcel)

  override fun describeContents(): Int = 0

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<EditorLoadSettings> {
      override fun createFromParcel(source: Parcel) = EditorLoadSettings(source)

      override fun newArray(size: Int): Array<EditorLoadSettings?> = arrayOfNulls(size)
    }

    /**
     * Built once with the companion object and shared by every instance.
     */
    @JvmField
    val previewSource: ImageSource =
        ImageSource.create(R.drawable.imgly_filter_preview_photo)
  }


}
