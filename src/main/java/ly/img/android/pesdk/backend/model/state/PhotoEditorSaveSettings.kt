package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.ExifMetadata
import com.renratro.android.obfuscated.ExifModeDefault
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Manages photo saving properties for the photo editor.
 */
class PhotoEditorSaveSettings @JvmOverloads constructor(parcel: Parcel? = null) : SaveSettings(parcel) {

  /**
   * The ExifMode instance defines how the EXIF metadata will be processed.
   * By default [ExifModeDefault] is used.
   */
  val exifMode: ExifMetadata by SettingDelegate(
    ExifModeDefault(), ExifMetadata::class.java, RevertStrategy.NONE, true,
    arrayOf<String>(), null, null, null, null
  )

  /**
   * The JPEG save quality, 80 by default.
   */
  val jpegQuality: Int by SettingDelegate(
    80, Int::class.javaObjectType, RevertStrategy.NONE, true,
    arrayOf("AbstractSaveSettings.JPEG_QUALITY"), null, null, null, null
  )

  companion object {
    // region public API implementation: ImglySettings
    @JvmField
    val CREATOR: Parcelable.Creator<PhotoEditorSaveSettings> = object : Parcelable.Creator<PhotoEditorSaveSettings> {
      // The array entries stay null until the caller fills them.
      override fun newArray(size: Int): Array<PhotoEditorSaveSettings?> {
        return arrayOfNulls(size)
      }
      override fun createFromParcel(source: Parcel): PhotoEditorSaveSettings {
        return PhotoEditorSaveSettings(source)
      }
    }
  }
}
