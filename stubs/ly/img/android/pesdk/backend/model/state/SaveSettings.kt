/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the export settings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** Settings of how and where a result is saved. */
abstract class SaveSettings(parcel: Parcel?) : ImglySettings(parcel) {
    companion object {
        /** [name] with the characters that file systems do not allow in a file name replaced by '_'. */
        @JvmStatic
        fun sanitizeFilename(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1f]"), "_")
    }
}
