/*
 * Stand-in for the photo editor engine (no registry serves it): an image sticker's layer settings.
 * Only the members the sticker layer calls.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.StickerRenderer
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/** A sticker of [stickerConfig]: its place, size, rotation, mirroring and the aspect of its image. */
open class ImageStickerLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : SpriteLayerSettings(parcel) {

    constructor(stickerConfig: ImageStickerAsset) : this(null as Parcel?) {
        this.stickerConfig = stickerConfig
    }

    var stickerConfig: ImageStickerAsset? by SettingDelegate(
        null, ImageStickerAsset::class.java, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.CONFIG"), null, null, null, null
    )
    private var positionX: Float by position(0.5f)
    private var positionY: Float by position(0.5f)
    private var size: Float by position(0.75f)
    private var rotation: Float by position(0f)
    private var flipped: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.POSITION"), null, null, null, null
    )
    private var positioned: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.PLACEMENT_INVALID"), null, null, null, null
    )

    /** The colour a solid (tinted) sticker is drawn in, 0 for none. */
    var tintColor: Int by SettingDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.COLOR_FILTER"), null, null, null, null
    )

    /** The colour an ink (colorized) sticker is drawn in, 0 for none. */
    var inkColor: Int by SettingDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.COLORIZE_COLOR"), null, null, null, null
    )

    /** The sticker image's width / height. */
    var stickerAspect: Double = 1.0

    override val stickerPositionX: Float get() = positionX
    override val stickerPositionY: Float get() = positionY
    override val stickerSize: Float get() = size
    override val stickerRotation: Float get() = rotation
    override val isHorizontalFlipped: Boolean get() = flipped
    override val isPositioned: Boolean get() = positioned

    /** The sticker's colour filter (none: the image's own colours). */
    val colorMatrix: FloatArray? get() = null

    final override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.STICKER)

    fun setPosition(x: Float, y: Float, rotation: Float, size: Float) {
        positionX = x
        positionY = y
        this.rotation = rotation
        this.size = size
        positioned = true
    }

    override fun flipHorizontally() {
        flipped = !flipped
    }

    /** Whether a tap on the sticker mirrors it. */
    fun canFlipOnTap(): Boolean = true

    override fun createGlLayer(): StickerRenderer = StickerRenderer(stateHandler, this)

    private fun position(initial: Float) = SettingDelegate(
        initial, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ImageStickerLayerSettings.POSITION"), null, null, null, null
    )

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageStickerLayerSettings> = object : Parcelable.Creator<ImageStickerLayerSettings> {
            override fun createFromParcel(source: Parcel) = ImageStickerLayerSettings(source)
            override fun newArray(size: Int): Array<ImageStickerLayerSettings?> = arrayOfNulls(size)
        }
    }
}
