package ly.img.android.pesdk.backend.model.state

import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.BrushConfig

import ly.img.android.Feature
import ly.img.android.pesdk.backend.brush.models.Painting
import ly.img.android.pesdk.backend.layer.PaintGlLayer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Holds the brush attributes such as size, hardness and color, and the resulting [Painting].
 *
 * @see AbsLayerSettings
 */
open class BrushSettings : AbsLayerSettings {
    /**
     * The defaults are 0.05f for size and 0.5f for hardness.
     */
    private val brushSizeProperty = SettingDelegate(0.05f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.SIZE"), null, null, null, null)
    var brushSize: Float by brushSizeProperty

    private val brushHardnessProperty = SettingDelegate(0.5f, Float::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.HARDNESS"), null, null, null, null)
    var brushHardness: Float by brushHardnessProperty

    private val brushColorValueProperty = SettingDelegate<Int?>(null, Int::class.javaObjectType, RevertStrategy.NONE, false, arrayOf("BrushSettings.COLOR"), null, null, null, null)
    var brushColorValue: Int? by brushColorValueProperty

    /**
     * Painting is the only property here stored with REVERTIBLE_INTERFACE; the others use NONE.
     */
    private val paintingProperty = SettingDelegate(Painting(), Painting::class.java, RevertStrategy.REVERTIBLE_INTERFACE, true, arrayOf<String>(), null, null, null, null)
    var painting: Painting by paintingProperty

    override val name: String get() = "imgly_tool_brush"

    final override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.BRUSH)

    override val defaultIntensity: Float get() = 1f

    override fun isStaticLayer(): Boolean = true

    // Like the frame, the painting is one of the layers LayerListSettings keeps at the end of the list.
    override val isPinnedToFront: Boolean get() = true

    constructor(): super() {
        // Only the no-arg constructor replaces the painting; the parcel constructor keeps the
        // restored one.
        painting = Painting()
    }

    constructor(parcelIn: Parcel): super(parcelIn)

    override val titleResId: Int? get() = 2

    override fun createGlLayer(): PaintGlLayer {
        // Throws NullPointerException when c() returns null.
        return PaintGlLayer(c()!!, this)
    }

    override fun onCreate() {
        super.onCreate()

        p()
    }

    /**
     * Returns a [BrushConfig] with the current brush size, hardness and color.
     *
     * @return [BrushConfig] configuration of the brush
     */
    fun getBrushConfig(): BrushConfig {
        // Goes through brushColor, so defaultColor is used when no color is set.
        return BrushConfig(brushSize, brushHardness, brushColor)
    }

    /**
     * The brush color as ARGB integer, or [defaultColor] when no brush color is set.
     *
     * @see hasBrushColor
     */
    var brushColor: Int
        get() {
            val value = brushColorValue
            // defaultColor is read on every get, so changing it affects all settings without a
            // color of their own.
            return if (value == null) defaultColor else value
        }
        set(brushColor) {
            // After this set hasBrushColor is true. Only assigning null to brushColorValue clears
            // it.
            brushColorValue = brushColor
        }

    /**
     * `true` when a brush color is set, otherwise `false`.
     *
     * @see brushColor
     */
    open val hasBrushColor: Boolean
        get() = brushColorValue != null

    override fun n(): Boolean {
        val list = painting.paintChunks
        // The chunk list is locked while its size is read; the unlock is in finally, so an
        // exception cannot leave it locked. Returns true only when there is at least one chunk.
        list.lock()
        try {
            return list.size > 0
        } finally {
            list.unlock()
        }
    }

    companion object {
        /**
         * Color used when no brush color is set.
         */
        @JvmField
        var defaultColor = Color.WHITE

        @JvmField
        val CREATOR: Parcelable.Creator<BrushSettings> = object : Parcelable.Creator<BrushSettings> {
            override fun createFromParcel(parcelIn: Parcel): BrushSettings {
                return BrushSettings(parcelIn)
            }

            override fun newArray(size: Int): Array<BrushSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
