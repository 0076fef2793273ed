package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.ColorMatrix
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.renratro.android.obfuscated.NumberClamp
import com.renratro.android.obfuscated.StickerConfig

import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.TextGlLayer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This Settings controls the behaviour and data of an Text-UI-Sticker.
 */
open class TextLayerSettings : SpriteLayerSettings {

  override val name: String get() = "imgly_tool_text_options"

  override val titleResId: Int? get() = 12

  /**
   * Returns the rotation of the UI-Sticker in degrees
   */
  override val stickerRotation: Float get() = stickerRotationValue

  val stickerWidth: Float get() = stickerWidthValue.toFloat()

  override val stickerPositionX: Float get() = stickerXValue.toFloat()

  override val stickerPositionY: Float get() = stickerYValue.toFloat()

  @Keep
  constructor(stickerConfig: StickerConfig) : super() {
    // P() asserts the config is non-null and relies on this assignment. Later a(StickerConfig)
    // calls replace it without firing CONFIG; use d0() for that.
    setStickerConfig(stickerConfig)
  }

  override fun createGlLayer(): TextGlLayer {
    // Accesses a static field so that the TextGlLayer class gets loaded first.
    TextGlLayer.strokeEnabled
    // This throws if c() returns null.
    return TextGlLayer(stateHandler, this)
  }

  /**
   * Returns the text size, clamped to the range [L]..[M].
   */
  override val stickerSize: Float get() = NumberClamp.clamp(stickerTextSizeValue, L, M).toFloat()

  /**
   * Returns the current Sticker config.
   */
  val stickerConfig: StickerConfig get() = stickerConfigValue!!  // can not be null

  override val defaultIntensity: Float get() = 1F

  /**
   * Returns true if the Sticker has an initial position.
   */
  override val isPositioned: Boolean get() = hasInitialPosition

  /**
   * Returns true if the Sticker is mirrored.
   */
  override val isHorizontalFlipped: Boolean get() = horizontalMirrored

  /**
   * Notifies that the StickerConfig has changed.
   */
  open fun notifyConfigChanged() {
    dispatchEvent("TextLayerSettings.CONFIG")
  }

  /**
   * Checks if the [Feature.TEXT] is supported in this app.
   */
  final override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.TEXT)

  override fun n(): Boolean = true

  override fun isStaticLayer(): Boolean = false

  /**
   * Flip this UI-Sticker on a Horizontal axis.
   */
  override fun flipHorizontally() {
    // This toggles the current state, so two calls restore the original. PLACEMENT_INVALID is sent
    // after the flip event.
    val oldState = isHorizontalFlipped
    horizontalMirrored = !oldState
    dispatchEvent("TextLayerSettings.FLIP_HORIZONTAL")
    dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
  }

  /**
   * Flip this UI-Sticker on a Vertical axis.
   */
  open fun flipVertically(): TextLayerSettings {
    // A vertical flip is done as a 180 degree turn plus a horizontal mirror toggle. For example,
    // 270 becomes 90. Kotlin's % keeps the sign, so -300 becomes -120.
    stickerRotationValue = (stickerRotationValue + 180) % 360
    val oldState = isHorizontalFlipped
    horizontalMirrored = !oldState
    dispatchEvent("TextLayerSettings.FLIP_VERTICAL")
    dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")

    return this
  }

  fun setStickerConfig(value: StickerConfig) {
    stickerConfigValue = value
  }

  open fun setStickerRotation(orientation: Float): TextLayerSettings {
    stickerRotationValue = orientation
    // Only the rotation is set; the position values stay untouched even though POSITION is fired.
    dispatchEvent("TextLayerSettings.POSITION")
    dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")

    return this
  }

  /**
   * Updates/set the transformation of the sticker.
   *
   * @param posX      Position x of the Center of sticker
   * @param posY      Position y of the Center of sticker
   * @param rotation  Rotation of the sticker.
   * @param scale     New scale factor to apply.
   * @param baseWidth The width that is scaled along with the text size to get the new sticker width.
   */
  open fun setPosition(
    posX: Float,
    posY: Float,
    rotation: Float,
    scale: Float,
    baseWidth: Float
  ): TextLayerSettings {
    // Once this is set, isPositioned reports true. Any caller of this method counts as having placed the
    // sticker.
    hasInitialPosition = true
    stickerXValue = posX.toDouble()
    stickerYValue = posY.toDouble()
    stickerRotationValue = rotation

    // The size is only rescaled, and TEXT_SIZE only fired, when the requested scale differs from
    // the stored value. Repeated calls with the same scale send no size event.
    if (stickerTextSizeValue != scale.toDouble()) {
      stickerTextSizeValue = NumberClamp.clamp(scale.toDouble(), L, M)
      dispatchEvent("TextLayerSettings.TEXT_SIZE")
    }

    // The width follows the ratio of the stored text size to the requested scale. If they are
    // equal, e.g. both 0.3, the width is exactly baseWidth. A scale of 0 makes the Double division
    // give Infinity or NaN instead of throwing.
    stickerWidthValue = baseWidth * (stickerTextSizeValue / scale)
    dispatchEvent("TextLayerSettings.POSITION")
    dispatchEvent("TextLayerSettings.BOUNDING_BOX")
    dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")

    return this
  }

  /**
   * This method only updates the width of the layer.
   */
  fun changeSize(width: Float) {
    // Only the width changes here. The text size and position stay as they are, and no POSITION
    // event is sent.
    stickerWidthValue = width.toDouble()
    dispatchEvent("TextLayerSettings.BOUNDING_BOX")
    dispatchEvent("TextLayerSettings.PLACEMENT_INVALID")
  }

  /**
   * Get the current Internal color matrix and create it if its not exist.
   */
  open val colorMatrix: FloatArray get() {
    // The matrix is created lazily once. Later calls return the same instance, so edits to it
    // change the stored matrix.
    if (colorMatrixValue == null) {
      colorMatrixValue = ColorMatrix()
    }
    return colorMatrixValue!!.array
  }

  /**
   * Restores the settings from a [Parcel].
   */
  constructor(parcel: Parcel) : super(parcel) {}

  //region Properties
  var stickerRotationValue: Float by SettingDelegate<Float>(0F, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var stickerXValue: Double by SettingDelegate<Double>(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var stickerYValue: Double by SettingDelegate<Double>(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var stickerTextSizeValue: Double by SettingDelegate<Double>(0.05, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var stickerWidthValue: Double by SettingDelegate<Double>(-1.0, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var horizontalMirrored: Boolean by SettingDelegate<Boolean>(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  /**
   * Setting this field triggers the TextLayerSettings.CONFIG event, and reverting restores it
   * using CLONE_REVERT.
   */
  var stickerConfigValue: StickerConfig? by SettingDelegate<StickerConfig?>(null, StickerConfig::class.java, RevertStrategy.CLONE_REVERT, true, arrayOf("TextLayerSettings.CONFIG"), null, null, null, null)
  var colorMatrixValue: ColorMatrix? by SettingDelegate<ColorMatrix?>(null, null, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var tintColorValue: Int by SettingDelegate<Int>(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var inkColorValue: Int by SettingDelegate<Int>(0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  var hasInitialPosition: Boolean by SettingDelegate<Boolean>(false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
  //endregion

  companion object {
    /**
     * The [Parcelable.Creator] need to give the System a Builder
     * to build this Object from an Parcel.
     */
    @JvmField val CREATOR: Parcelable.Creator<TextLayerSettings> = object : Parcelable.Creator<TextLayerSettings> {
      override fun createFromParcel(source: Parcel): TextLayerSettings {
        return TextLayerSettings(source)
      }

      override fun newArray(size: Int): Array<TextLayerSettings?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * The min scale factor.
     */
    @JvmField var L = 0.01

    /**
     * The default maximal scale factor.
     */
    @JvmField var M = 1.5
  }
}
