package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.FloatRange
import com.renratro.android.obfuscated.NumberClamp
import com.renratro.android.obfuscated.OverlayAsset
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.OverlayGlLayer
import ly.img.android.pesdk.backend.model.constant.BlendMode
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Settings for the overlay layer.
 */
open class OverlaySettings
/**
 * Default constructor for OverlaySettings
 *
 * @param parcel to de serialise this object
 */
@JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

  var overlayAsset: OverlayAsset by SettingDelegate(
    OverlayAsset.DEFAULT, OverlayAsset::class.java, RevertStrategy.PRIMITIVE, true,
    arrayOf("OverlaySettings.BACKDROP"), null, null, null, null
  )
  var blendMode: BlendMode by SettingDelegate(
    BlendMode.NORMAL, BlendMode::class.java, RevertStrategy.PRIMITIVE, true,
    arrayOf("OverlaySettings.BLEND_MODE"), null, null, null, null
  )
  // The stored default is 0.5, while defaultIntensity below reports 1. The two are separate
  // values.
  var overlayIntensity: Float by SettingDelegate(
    0.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
    arrayOf("OverlaySettings.INTENSITY"), null, null, null, null
  )

  override val name: String? get() = null
  final override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.OVERLAY)
  // This differs from the 0.5 default of overlayIntensity.
  override val defaultIntensity: Float get() = 1f
  override val defaultOverlayOn: Boolean get() = true
  override val titleResId get() = EditorShowState.OVERLAY_LAYER

  override fun onReset() {}

  /**
   * @return The opacity of the overlay, between 0.0f and 1.0f.
   */
  val intensity: Float get() =  overlayIntensity

  /**
   * Sets the opacity of the overlay.
   *
   * @param newValue The new intensity value, between 0.0f and 1.0f.
   */
  fun setIntensity(@FloatRange(from = 0.0, to = 1.0) newValue: Float) {
    // The @FloatRange annotation is only checked by lint; clamp enforces the range at runtime. For
    // example, 1.4 becomes 1 and -0.2 becomes 0.
    overlayIntensity = NumberClamp.clamp(newValue, 0, 1)
  }

  /**
   * Creates the gl layer to render this.
   *
   * @return a new overlay gl layer instance
   */
  override fun createGlLayer(): OverlayGlLayer {
    // Each call builds a new layer bound to this settings instance.
    return OverlayGlLayer(stateHandler, this)
  }

  // Android finds the creator through a static field named CREATOR, which @JvmField provides.
  companion object {

    // region public API implementation: ImglySettings
    @JvmField
    val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
      override fun newArray(size: Int): Array<OverlaySettings?> {
        return arrayOfNulls(size)
      }

      // This restores the settings through the parcel constructor.
      override fun createFromParcel(source: Parcel): OverlaySettings {
        return OverlaySettings(source)
      }
    }
  }
}
