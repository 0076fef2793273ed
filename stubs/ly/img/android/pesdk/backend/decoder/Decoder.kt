/*
 * Stand-in for the photo editor engine (no registry serves it): media source helpers.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.ContentResolver
import android.content.res.Resources
import android.net.Uri

object Decoder {
    /** The android.resource:// address of the resource [resId], by which media readers open it. */
    @JvmStatic
    fun resourceToUri(resources: Resources, resId: Int): Uri = Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(resources.getResourcePackageName(resId))
        .appendPath(resources.getResourceTypeName(resId))
        .appendPath(resources.getResourceEntryName(resId))
        .build()
}
