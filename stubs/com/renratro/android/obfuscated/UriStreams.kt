/*
 * Stand-in for the photo editor engine (no registry serves it): opens the stream an export is
 * written to.
 */
package com.renratro.android.obfuscated

import android.content.ContentResolver
import android.net.Uri
import java.io.FileOutputStream
import java.io.OutputStream

object UriStreams {
    /** A file Uri is written directly; another goes through the content resolver. */
    @JvmStatic
    fun openOutputStream(uri: Uri): OutputStream? =
        if (uri.scheme == ContentResolver.SCHEME_FILE) FileOutputStream(uri.path!!)
        else AppContextHolder.getAppContext().contentResolver.openOutputStream(uri)
}
