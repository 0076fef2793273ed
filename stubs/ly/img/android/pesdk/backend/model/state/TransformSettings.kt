/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the transform
 * (crop) tool. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.CropAspectAsset
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import com.renratro.android.obfuscated.ImageSize
import com.renratro.android.obfuscated.MultiRect

/** The crop of the image: the id of the crop aspect it is cut to (null while none is chosen). */
class TransformSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /** The id of the crop aspect asset the image is cut to; a change sends "TransformSettings.ASPECT". */
    var aspectId: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.ASPECT"), null, null, null, null
    )

    /** Whether the image is mirrored left to right; a change sends "TransformSettings.HORIZONTAL_FLIP". */
    var isHorizontalFlipped: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TransformSettings.HORIZONTAL_FLIP"), null, null, null, null
    )

    /** Whether the crop matches none of the crop aspects the editor offers. */
    fun isCropUnmatched(): Boolean =
        getStateModel(AssetConfig::class.java).getAssetList(CropAspectAsset::class.java).findById(aspectId) == null

    /** A size in pixels the export is forced to; empty: the export has the crop's size. */
    private var outputSize: ImageSize? by SettingDelegate(
        ImageSize.ZERO, null, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    fun getOutputSizeOrZero(): ImageSize = outputSize ?: ImageSize.ZERO

    /** The crop in image pixels; null: the whole image. */
    private var cropRect: android.graphics.RectF? = null
    private var scaleFactor = 1f

    /** The crop in image pixels, into [rect]. */
    fun getCropRect(rect: MultiRect) = cropRect?.let { rect.set(it) } ?: getStateModel(EditorShowState::class.java).getImageRect(rect)

    /** The crop in image pixels, to be recycled by the caller. */
    fun obtainCropRect(): MultiRect = MultiRect.obtain(0f, 0f, 0f, 0f).also { getCropRect(it) }

    fun setCropRect(rect: android.graphics.RectF) {
        cropRect = android.graphics.RectF(rect)
    }

    /** The zoom of the crop. */
    fun scaleFactor(): Float = scaleFactor

    fun setScaleFactor(scaleFactor: Float) {
        this.scaleFactor = scaleFactor
    }

    /** The crop on the stage under [transformation], to be recycled by the caller. */
    fun obtainTransformedCropRect(transformation: android.graphics.Matrix): MultiRect = obtainCropRect().also { transformation.mapRect(it) }

    override fun isStaticLayer(): Boolean = true

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.TRANSFORM)
}
