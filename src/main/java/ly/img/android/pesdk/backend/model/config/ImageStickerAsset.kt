package ly.img.android.pesdk.backend.model.config

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.renratro.android.obfuscated.UiItem

import java.util.UUID

import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The image sticker class provides information to load a sticker resource.
 */
open class ImageStickerAsset : UiItem {
  /**
   * Define available features for the sticker
   */
  enum class OPTION_MODE {
    /**
     * No feature will be available for the sticker
     */
    NO_OPTIONS,

    /**
     * The sticker can reduce into a one color sticker
     *
     */
    SOLID_STICKER,

    /**
     * The sticker can be colorized. For colorize of simple one colored line art use this
     */
    COLORIZED_STICKER,

    /**
     * The sticker can use the default adjustments
     *
     */
    ADJUSTMENT_OPTIONS;

    /**
     * These are aliases, not extra constants, so they share ordinals with SOLID_STICKER and
     * COLORIZED_STICKER.
     */
    companion object {
      /**
       * Use this mode to enable the sticker to be colored.
       */
      val TINT_STICKER = SOLID_STICKER

      /**
       * Use this mode to enable colorize mode. For simple one colored line art use this.
       */
      val INK_STICKER: OPTION_MODE = COLORIZED_STICKER
    }
  }


  val imageSource: ImageSource

  /** Define the options to apply on the sticker */
  val optionMode: OPTION_MODE?

  /**
   * Create an image sticker with the given identifier and [ImageSource] options.
   *
   * @param identifier  The identifier of the image sticker.
   * @param stickerSource  The settings of the image sticker.
   * @param option  Defines which options are available for the sticker
   */
  @JvmOverloads
  constructor(identifier: String?, stickerSource: ImageSource,
              option: OPTION_MODE? = OPTION_MODE.NO_OPTIONS) : super(identifier!!) {
    // A null identifier throws in the super call before this line runs.
    imageSource = stickerSource
    optionMode = option
  }

  /**
   * Create an image sticker with the given identifier and resource id.
   *
   * @param identifier  The identifier of the image sticker.
   * @param stickerResId  The resource id of the image sticker asset.
   * @param option  Defines which options are available for the sticker
   */
  constructor(identifier: String?,
              @RawRes @DrawableRes stickerResId: Int, option: OPTION_MODE?)
      : super(identifier!!) {
    imageSource =  ImageSource.create(stickerResId)
    optionMode = option
  }

  /**
   * Create an image sticker with the given identifier and resource id.
   *
   * @param identifier  The identifier of the image sticker.
   * @param stickerResId  The resource id of the image sticker asset.
   */
  constructor(identifier: String?,
              @RawRes @DrawableRes stickerResId: Int)
      : this(identifier, stickerResId, OPTION_MODE.NO_OPTIONS)

  /**
   * Return the variant count of this asset
   */
  open val variantCount: Int
    get() = imageSource.variantCount


  /**
   * The identifier is not compared, so assets with different identifiers but equal source and mode
   * are equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Exact class match, so a subclass instance never equals a plain ImageStickerAsset.
    if (javaClass != other?.javaClass) return false

    other as ImageStickerAsset

    if (imageSource != other.imageSource) return false
    if (optionMode != other.optionMode) return false

    return true
  }

  override fun hashCode(): Int {
    var result = imageSource?.hashCode() ?: 0
    result = 31 * result + (optionMode?.hashCode() ?: 0)
    return result
  }


  override fun getConfigType(): Class<out UiItem> = ImageStickerAsset::class.java

  @Suppress("ConvertSecondaryConstructorToPrimary")
  constructor(`in`: Parcel) : super(`in`) {
    // Reads must follow writeToParcel's order: super fields, then image source, then option mode.
    imageSource = `in`.readParcelable<ImageSource>(ImageSource::class.java.classLoader)!!
    val tmpOptionMode = `in`.readInt()
    // -1 stands for a null optionMode and other values are ordinals, so reordering OPTION_MODE
    // breaks parcels written before.
    optionMode = if (tmpOptionMode == -1) null else OPTION_MODE.values()[tmpOptionMode]
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeParcelable(imageSource, flags)
    dest.writeInt(optionMode?.ordinal ?: -1)
  }

  companion object {
    /**
     * Option mode used for all image stickers created by [createFromUri] and [fromBase64].
     */
    var defaultOptionMode = OPTION_MODE.NO_OPTIONS


    /**
     * Create an [ImageStickerAsset] from a given [Uri] or existing File.
     * The EXIF rotation of the image is fixed before the asset is prepared.
     *
     * @param uri path to your image
     * @return A ImageStickerAsset with the underlying image
     */
    @JvmStatic
    fun createFromUri(uri: Uri?): ImageStickerAsset {
      val sourceImage = ImageSource.create(uri)
      sourceImage.fixExifRotation()

      // The random UUID keeps each upload's identifier distinct across calls.
      return ImageStickerAsset("imgly_upload_" + UUID.randomUUID().toString(), sourceImage,
        defaultOptionMode).apply {
        prepare()
      }
    }

    /**
     * Create an [ImageStickerAsset] from a base64 encoded image.
     *
     * @param identifier unique identifier of the sticker
     * @param base64 Your image base64 encoded.
     * @return A ImageStickerAsset with the underlying image
     */
    fun fromBase64(identifier: String?, base64: String?): ImageStickerAsset {
      val imageSource: ImageSource = ImageSource.createFromBase64String(base64)

      // A null identifier throws here, while createFromUri always generates one.
      return ImageStickerAsset(identifier, imageSource, defaultOptionMode).apply {
        prepare()
      }
    }


    @JvmField
    val CREATOR: Parcelable.Creator<ImageStickerAsset> = object : Parcelable.Creator<ImageStickerAsset> {
      override fun createFromParcel(source: Parcel): ImageStickerAsset = ImageStickerAsset(source)
      override fun newArray(size: Int): Array<ImageStickerAsset?> = arrayOfNulls(size)
    }
  }
}
