/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the frame tool.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.FrameAsset
import ly.img.android.Feature
import ly.img.android.pesdk.backend.layer.FrameGlLayer
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/** The frame put around the image, by the id of its frame asset (null: no frame). */
class FrameSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    var frameId: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null
    )

    /** The frame asset of [frameId], resolved when the crop changes. */
    private var frameAsset: FrameAsset = FrameAsset.NONE

    fun frameAsset(): FrameAsset = frameAsset

    private val frameOpacity: Float by SettingDelegate(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null
    )

    /** The frame's opacity, 0 to 1. */
    fun frameOpacity(): Float = frameOpacity

    private val frameScale: Float by SettingDelegate(
        1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null
    )

    /** The frame's width, as a factor of the asset's own. */
    fun frameScale(): Float = frameScale

    /**
     * The crop of [transformSettings] changed: the frame is laid out anew around the new image
     * shape, from the frame asset of [frameId] in [assetConfig].
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateForCrop(transformSettings: TransformSettings, assetConfig: AssetConfig) {
        frameAsset = assetConfig.getAssetList(FrameAsset::class.java).findById(frameId) ?: FrameAsset.NONE
    }

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.FRAME)

    override fun isStaticLayer(): Boolean = true

    override fun createGlLayer() = FrameGlLayer(stateHandler, this)

    override val isPinnedToFront: Boolean
        get() = true
}
