/*
 * Stand-in for the photo editor engine (no registry serves it): where an image comes from (a
 * drawable resource, a Uri or base64-encoded bytes). Only the members this project calls.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.ExifInterface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.annotation.DrawableRes
import com.renratro.android.obfuscated.AppContextHolder

/** One image, named by its resource id, its Uri or its encoded bytes. */
class ImageSource private constructor(
    @DrawableRes val resourceId: Int,
    val uri: Uri?,
    private val encoded: ByteArray?
) : Parcelable {

    /** The clockwise rotation in degrees that the image's EXIF asks for; read by [fixExifRotation]. */
    var exifRotation = 0
        private set

    /** The number of images this source holds: a source names one image. */
    val variantCount: Int
        get() = 1

    /** Reads the EXIF orientation of a Uri source, so that the image is shown upright. */
    fun fixExifRotation() {
        val sourceUri = uri ?: return
        exifRotation = try {
            AppContextHolder.getAppContext().contentResolver.openInputStream(sourceUri)?.use {
                when (ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
                    ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
                    ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
                    else -> 0
                }
            } ?: 0
        } catch (e: Exception) {
            0
        }
    }

    override fun equals(other: Any?): Boolean = other is ImageSource && resourceId == other.resourceId &&
        uri == other.uri && (encoded contentEquals other.encoded)

    override fun hashCode(): Int = 31 * (31 * resourceId + (uri?.hashCode() ?: 0)) + encoded.contentHashCode()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resourceId)
        dest.writeParcelable(uri, flags)
        dest.writeByteArray(encoded)
        dest.writeInt(exifRotation)
    }

    private constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readParcelable(Uri::class.java.classLoader), parcel.createByteArray()
    ) {
        exifRotation = parcel.readInt()
    }

    companion object {
        /** The drawable or raw resource [resourceId]. */
        @JvmStatic
        fun create(@DrawableRes resourceId: Int) = ImageSource(resourceId, null, null)

        /** The image at [uri] (a content or file address). */
        @JvmStatic
        fun create(uri: Uri?) = ImageSource(0, uri, null)

        /** The image encoded in [base64]. */
        @JvmStatic
        fun createFromBase64String(base64: String?) = ImageSource(0, null, Base64.decode(base64, Base64.DEFAULT))

        @JvmField
        val CREATOR: Parcelable.Creator<ImageSource> = object : Parcelable.Creator<ImageSource> {
            override fun createFromParcel(source: Parcel) = ImageSource(source)
            override fun newArray(size: Int): Array<ImageSource?> = arrayOfNulls(size)
        }
    }
}
