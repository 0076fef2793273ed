/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the focus (blur)
 * tool. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.Feature

/** The focus tool's settings. */
class FocusSettings @JvmOverloads constructor(parcel: Parcel? = null) : AbsLayerSettings(parcel) {

    /** How the image is blurred around the point in focus. */
    enum class MODE { NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN }

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.FOCUS)

    override fun isStaticLayer(): Boolean = true
}
