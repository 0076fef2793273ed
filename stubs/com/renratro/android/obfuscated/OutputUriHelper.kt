/*
 * Stand-in for the photo editor engine (no registry serves it): makes the gallery entry a picture
 * is written to.
 */
package com.renratro.android.obfuscated

import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import ly.img.android.pesdk.backend.model.constant.ExportFormat

object OutputUriHelper {
    /**
     * Adds an image entry named [name] (plus the format's extension) in the folder [folder] under
     * the pictures directory and hands its URI to [callback].
     */
    @JvmStatic
    fun prepareUri(activity: Activity, format: ExportFormat, folder: String, name: String, callback: (Uri?) -> Unit) {
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name + format.fileExtension)
            put(MediaStore.MediaColumns.MIME_TYPE, format.mimeType)
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder)
        }
        callback(activity.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
    }
}
