/*
 * Stand-in for the photo editor engine (no registry serves it): the kind of media a source holds.
 */
package ly.img.android

import android.net.Uri
import android.webkit.MimeTypeMap
import com.renratro.android.obfuscated.AppContextHolder

/** The kind of media of a source or an export format. */
enum class SourceType {
    UNKNOWN,
    IMAGE,
    VIDEO;

    companion object {
        /** The kind of media at [uri] by its MIME type (or its file name's extension); UNKNOWN when it can't be told. */
        @JvmStatic
        fun detectTypeSafe(uri: Uri?): SourceType {
            if (uri == null) return UNKNOWN
            val mimeType = runCatching { AppContextHolder.getAppContext().contentResolver.getType(uri) }.getOrNull()
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            return when {
                mimeType == null -> UNKNOWN
                mimeType.startsWith("image/") -> IMAGE
                mimeType.startsWith("video/") -> VIDEO
                else -> UNKNOWN
            }
        }
    }
}
