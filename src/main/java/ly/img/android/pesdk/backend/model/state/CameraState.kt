/*
 * Keeps the camera screen's state: HDR, flash mode and camera facing live in preference-backed
 * fields, and each UI action or setter announces itself by passing a fixed event name to
 * dispatchEvent. Setters write the preference first and only then dispatch. prepareOutputUri works
 * out where a captured photo goes from CameraSettings and then runs the caller's block. CREATOR
 * rebuilds the state from a Parcel through ImglySettings.
 */
package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.BooleanPref
import com.renratro.android.obfuscated.EnumPref
import com.renratro.android.obfuscated.OutputUriHelper
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.utils.PrefManger
import java.io.File
import java.io.IOException

open class CameraState @JvmOverloads constructor(parcel: Parcel? = null): ImglySettings(parcel) {
  /**
   * Each pref is built from a PROPERTIES entry and is read again on every getter call; no copy is
   * cached in this class.
   */
  private val hdrModePref: BooleanPref = BooleanPref(PROPERTIES.HDR_ON)
  private val flashModePref: EnumPref<FlashMode> = EnumPref(PROPERTIES.FLASH_MODE)
  private val cameraFacingPref: EnumPref<CameraFacing> = EnumPref(PROPERTIES.CAMERA_FACING)

  /**
   * Defaults per entry are HDR_ON false, FLASH_MODE AUTO and CAMERA_FACING BACK; config passes the
   * entry's name with that default to PrefManger.b.
   */
  enum class PROPERTIES(defaultValue: Any): PrefManger.c {
    HDR_ON(false),
    FLASH_MODE(FlashMode.AUTO),
    CAMERA_FACING(CameraFacing.BACK);

    override val config: PrefManger.b = PrefManger.b(this.name, defaultValue)
  }

  /**
   * Only prepareOutputUri sets this here; it stays null until then and keeps its old value if
   * creating the temp file fails.
   */
  var outputUri: Uri? = null

  /**
   * Each call below passes one of the companion's event-name constants to dispatchEvent; the strings
   * themselves are what dispatchEvent receives.
   */
  open fun notifyReady() {
    dispatchEvent(READY)
  }

  open fun takePicture() {
    dispatchEvent(PICTURE_TAKE)
  }

  open fun notifyPictureTaken() {
    dispatchEvent(PICTURE_TAKEN)
  }

  /**
   * The preference is written before dispatchEvent is called, so isHdrOn already returns the new value by
   * then.
   */
  open fun setHdrMode(value: Boolean) {
    hdrModePref.set(value)
    dispatchEvent(HDR_MODE)
  }

  override fun n() = false

  override fun describeContents() = 0

  open val cameraFacing: CameraFacing
    get() {
      return cameraFacingPref.get()
    }

  open val flashMode: FlashMode
    get() {
      return flashModePref.get()
    }

  open val isHdrOn: Boolean
    get() {
      return hdrModePref.get()
    }

  open fun openPhotoRoll() {
    dispatchEvent(PHOTO_ROLL_OPEN)
  }

  open fun openFilterPanel() {
    dispatchEvent(FILTER_PANEL_OPEN)
  }

  open fun closeFilterPanel() {
    dispatchEvent(FILTER_PANEL_CLOSE)
  }

  open fun notifyPhotoRollCanceled() {
    dispatchEvent(PHOTO_ROLL_CANCELED)
  }

  /**
   * Written before dispatchEvent, so flashMode reads the new value from that point on.
   */
  open fun setFlashMode(flashMode: FlashMode) {
    flashModePref.set(flashMode)
    dispatchEvent(FLASH_MODE)
  }

  /**
   * Uses the same write-then-dispatch order as setFlashMode, so cameraFacing already returns the
   * new facing when the switch event goes out.
   */
  open fun setCameraFacing(cameraFacing: CameraFacing) {
    cameraFacingPref.set(cameraFacing)
    dispatchEvent(CAMERA_FACE_SWITCH)
  }

  /**
   * For any output type not matched below, outputUri is left unchanged and block never runs.
   */
  open fun prepareOutputUri(activity: Activity, block: () -> Unit) {
    val outputSettings = getStateModel(CameraSettings::class.java)
    when (outputSettings.outputType) {
      OutputType.TEMP -> {
        try {
          // If createTempFile throws, the stack trace is printed, outputUri keeps its previous
          // value and block still runs.
          outputUri = Uri.fromFile(File.createTempFile("imgly_", ".jpg"))
        } catch (e: IOException) {
          e.printStackTrace()
        }

        block()
      }
      OutputType.USER_URI -> {
        outputUri = outputSettings.outputUri
        block()
      }
      OutputType.GALLERY_URI -> {
        // A null folder becomes an empty string, and a null name falls back to the current epoch
        // milliseconds as text before it is sanitized. outputUri and block are set only inside the
        // callback, so block runs when prepareUri hands over the Uri.
        OutputUriHelper.prepareUri(activity, ExportFormat.IMAGE_JPEG, outputSettings.outputFolder
                                                                      ?: "", SaveSettings.sanitizeFilename(
            outputSettings.outputName ?: System.currentTimeMillis().toString())) {
          outputUri = it
          block()
        }
      }
      else -> {
        // ignore output handling
      }
    }
  }


  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<CameraState> {
      override fun createFromParcel(source: Parcel): CameraState
          = CameraState(source)
      override fun newArray(size: Int) = arrayOfNulls<CameraState?>(size)
    }

    /**
     * Event names sent through dispatchEvent, each distinct and prefixed with CameraState.
     */
    private const val READY = "CameraState.IS_READY"
    private const val PICTURE_TAKE = "CameraState.PICTURE_TAKE"
    private const val PICTURE_TAKEN = "CameraState.PICTURE_TAKEN"
    private const val PHOTO_ROLL_OPEN = "CameraState.PHOTO_ROLL_OPEN"
    private const val HDR_MODE = "CameraState.HDR_MODE"
    private const val FLASH_MODE = "CameraState.FLASH_MODE"
    private const val CAMERA_FACE_SWITCH = "CameraState.CAMERA_FACE_SWITCH"
    private const val FILTER_PANEL_OPEN = "CameraState.FILTER_PANEL_OPEN"
    private const val FILTER_PANEL_CLOSE = "CameraState.FILTER_PANEL_CLOSE"
    private const val PHOTO_ROLL_CANCELED = "CameraState.PHOTO_ROLL_CANCELED"
  }

}
