/*
 * Holds twelve colour-adjustment values as delegated float properties and can be rebuilt from a
 * Parcel. Each property is backed by a public SettingDelegate that carries its default, the boxed
 * value class, RevertStrategy.PRIMITIVE and two event names: one for that value and the shared
 * PREVIEW_DIRTY name. resetToDefaults writes the defaults back through the same delegates. Editing
 * is allowed only when the ADJUSTMENTS feature is enabled.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

open class ColorAdjustmentSettings : ImglySettings {
  /**
   * Gamma is the only setting whose default is 1 rather than 0; Float::class.javaObjectType gives
   * the boxed java.lang.Float class instead of the primitive float.
   */
  val gammaSetting = SettingDelegate(1f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.GAMMA", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  /**
   * Reads and writes of gamma go through gammaSetting; the eleven pairs below follow the same
   * pattern and differ only in default and event name.
   */
  var gamma by gammaSetting

  val blacksSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.BLACKS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var blacks by blacksSetting

  val whitesSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.WHITES", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var whites by whitesSetting

  val shadowSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.SHADOW", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var shadow by shadowSetting

  val claritySetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.CLARITY", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var clarity by claritySetting

  val exposureSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.EXPOSURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var exposure by exposureSetting

  val contrastSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.CONTRAST", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var contrast by contrastSetting

  val highlightSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.HIGHLIGHT", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var highlight by highlightSetting

  val sharpnessSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.SHARPNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var sharpness by sharpnessSetting

  val saturationSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.SATURATION", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var saturation by saturationSetting

  val brightnessSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.BRIGHTNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var brightness by brightnessSetting

  val temperatureSetting = SettingDelegate(0f,
      Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("ColorAdjustmentSettings.TEMPERATURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), null, null, null, null)
  var temperature by temperatureSetting

  /**
   * The no-arg constructor starts every value at its delegate default, while the Parcel
   * constructor hands the parcel to ImglySettings.
   */
  constructor()
  constructor(parcel: Parcel) : super(parcel)

  /**
   * Declared final, so subclasses cannot change this feature check.
   */
  final override fun allowsEditing() : Boolean {
    return isFeatureEnabled(Feature.ADJUSTMENTS)
  }

  /**
   * Repeats by hand the defaults given to each SettingDelegate, so a changed default must be
   * changed here too. Each assignment is a normal delegated write, not a bypass of the delegate.
   */
  fun resetToDefaults() {
    gamma = 1f
    blacks = 0f
    whites = 0f
    shadow = 0f
    clarity = 0f
    exposure = 0f
    contrast = 0f
    highlight = 0f
    sharpness = 0f
    saturation = 0f
    brightness = 0f
    temperature = 0f
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<ColorAdjustmentSettings> {
      override fun createFromParcel(source: Parcel): ColorAdjustmentSettings = ColorAdjustmentSettings(source)
      override fun newArray(size: Int): Array<ColorAdjustmentSettings?> = arrayOfNulls(size)
    }
  }
}
