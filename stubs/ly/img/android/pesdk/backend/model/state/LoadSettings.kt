/*
 * Stand-in for the photo editor engine (no registry serves it): which photo the editor opens.
 */
package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

class LoadSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    /** The content or file Uri of the source photo. */
    var sourceUri: Uri? by SettingDelegate(
        null, Uri::class.java, RevertStrategy.NONE, false, arrayOf("LoadSettings.SOURCE"), null, null, null, null
    )
}
