/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the frame tool.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.FrameAsset
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/** The frame put around the image, by the id of its frame asset (null: no frame). */
class FrameSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    var frameId: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null
    )

    /** The frame asset of [frameId], resolved when the crop changes; null while there is none. */
    var frameAsset: FrameAsset? = null
        private set

    /**
     * The crop of [transformSettings] changed: the frame is laid out anew around the new image
     * shape, from the frame asset of [frameId] in [assetConfig].
     */
    @Suppress("UNUSED_PARAMETER")
    fun updateForCrop(transformSettings: TransformSettings, assetConfig: AssetConfig) {
        frameAsset = assetConfig.getAssetList(FrameAsset::class.java).findById(frameId)
    }

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.FRAME)

    override fun E(): Boolean = true

    override val isPinnedToFront: Boolean
        get() = true
}
