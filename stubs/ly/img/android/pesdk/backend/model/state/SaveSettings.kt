/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the export settings.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.net.Uri
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** Settings of how and where a result is saved. */
abstract class SaveSettings(parcel: Parcel?) : ImglySettings(parcel) {
    /** The format of the result; AUTO: the source's (see EditorSaveState.resolveExportFormat). */
    var exportFormat: ExportFormat by SettingDelegate(
        ExportFormat.AUTO, ExportFormat::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    /** Where the result is written: a temporary file, [outputUri], or a new gallery item. */
    var outputType: OutputType by SettingDelegate(
        OutputType.TEMP, OutputType::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    /** The Uri the result is written to with [OutputType.USER_URI]. */
    var outputUri: Uri? by SettingDelegate(
        null, Uri::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    /** The gallery album a new gallery item goes in; null: none. */
    var albumName: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    /** The file name of a new gallery item; null: the time of the export. */
    var fileName: String? by SettingDelegate(
        null, String::class.java, RevertStrategy.NONE, false, arrayOf(), null, null, null, null
    )

    companion object {
        /** The name of a new item in the public DCIM gallery for the file name [name]. */
        @JvmField
        val publicDCIMFolder: (String) -> String = ::sanitizeFilename

        /** [name] with the characters that file systems do not allow in a file name replaced by '_'. */
        @JvmStatic
        fun sanitizeFilename(name: String): String = name.replace(Regex("[\\\\/:*?\"<>|\\x00-\\x1f]"), "_")
    }
}
