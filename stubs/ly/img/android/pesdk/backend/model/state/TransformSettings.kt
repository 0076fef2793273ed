/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the transform
 * (crop) tool. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.CropAspectAsset
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** The crop of the image: the id of the crop aspect it is cut to (null while none is chosen). */
class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** The id of the crop aspect asset the image is cut to; a change sends "TransformSettings.ASPECT". */
    var aspectId: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ASPECT"), null, null, null, null
    )

    /** Whether the crop matches none of the crop aspects the editor offers. */
    fun isCropUnmatched(): Boolean =
        getStateModel(AssetConfig::class.java).getAssetList(CropAspectAsset::class.java).findById(aspectId) == null

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.TRANSFORM)
}
