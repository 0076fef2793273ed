/*
 * Stand-in for the photo editor engine (no registry serves it): a text design layer's settings.
 * Only the members the text design panel calls.
 */
package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.text_design.layout.TextDesign

/** A text laid out by a text design: its design, the seed of the design's random choices, and whether it is inverted. */
open class TextDesignLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : SpriteLayerSettings(parcel) {
    private var designId: String by SettingDelegate(
        "", String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TextDesignLayerSettings.CONFIG"), null, null, null, null
    )
    private var seed: Long by SettingDelegate(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TextDesignLayerSettings.CONFIG"), null, null, null, null
    )
    private var inverted: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TextDesignLayerSettings.CONFIG"), null, null, null, null
    )

    /** The layer's design, by its id. */
    class Design(private val layoutId: String) {
        fun getLayoutId(): String = layoutId
    }

    fun getDesign(): Design = Design(designId)

    /** Lays the text out with [design]. */
    fun setTextDesign(design: TextDesign) {
        designId = design.e()
    }

    /** Seeds the design's random choices. */
    fun setRandomSeed(seed: Long?) {
        this.seed = seed ?: 0L
    }

    /** Whether the design is drawn inverted. */
    fun isInverted(): Boolean = inverted

    fun setInvertedMode(inverted: Boolean) {
        this.inverted = inverted
    }

    private var flipped: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TextDesignLayerSettings.POSITION"), null, null, null, null
    )

    // Placed as a new sprite is (at the centre, three quarters of the stage): nothing moves a text design layer yet.
    override val stickerPositionX: Float get() = 0.5f
    override val stickerPositionY: Float get() = 0.5f
    override val stickerSize: Float get() = 0.75f
    override val stickerRotation: Float get() = 0f
    override val isHorizontalFlipped: Boolean get() = flipped
    override val isPositioned: Boolean get() = false

    override fun flipHorizontally() {
        flipped = !flipped
    }

    final override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.TEXT_DESIGN)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TextDesignLayerSettings> = object : Parcelable.Creator<TextDesignLayerSettings> {
            override fun createFromParcel(source: Parcel) = TextDesignLayerSettings(source)
            override fun newArray(size: Int): Array<TextDesignLayerSettings?> = arrayOfNulls(size)
        }
    }
}
