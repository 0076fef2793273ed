/*
 * Stand-in for the photo editor engine (no registry serves it): where an image comes from (a
 * drawable resource, a Uri or base64-encoded bytes). Only the members this project calls.
 */
package ly.img.android.pesdk.backend.decoder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.annotation.DrawableRes
import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.ImageSize
import kotlin.math.roundToInt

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

    private var context: Context? = null

    /** Resources and files are read through [context] (themed drawables); else the app's context. */
    fun setContext(context: Context) {
        this.context = context
    }

    private val readContext: Context
        get() = context ?: AppContextHolder.getAppContext()

    fun hasResourceId(): Boolean = resourceId != 0

    /** The image as a drawable: the resource's own, or the decoded image. */
    val drawable: Drawable?
        get() = if (hasResourceId()) readContext.getDrawable(resourceId) else decode(null)?.let { BitmapDrawable(readContext.resources, it) }

    /** Whether the image changes with its view's state (pressed, selected): a state list resource. */
    val isStateful: Boolean
        get() = hasResourceId() && drawable?.isStateful == true

    /** A resource that shows one image whatever the state; Uri and encoded images are decoded instead. */
    val isStaticImage: Boolean
        get() = hasResourceId() && !isStateful

    private fun bounds(): BitmapFactory.Options = BitmapFactory.Options().also {
        it.inJustDecodeBounds = true
        decode(it)
    }

    /** The file format, from the image's bytes. */
    val imageFormat: ImageFileFormat
        get() = when (bounds().outMimeType) {
            "image/gif" -> ImageFileFormat.GIF
            "image/jpeg" -> ImageFileFormat.JPEG
            "image/png" -> ImageFileFormat.PNG
            "image/webp" -> ImageFileFormat.WEBP
            else -> ImageFileFormat.UNSUPPORTED
        }

    /** Whether the image decodes in a format the editor reads. */
    val isSupportedImage: Boolean
        get() = imageFormat != ImageFileFormat.UNSUPPORTED

    /** Whether the image draws at any size without loss: a resource drawable that is no bitmap. */
    fun isVector(): Boolean = hasResourceId() && drawable !is android.graphics.drawable.BitmapDrawable

    /** The size of the image in pixels (of a resource drawable, its intrinsic size). */
    val size: ImageSize
        get() = if (hasResourceId()) drawable.let { ImageSize(it?.intrinsicWidth ?: 0, it?.intrinsicHeight ?: 0) }
        else bounds().let { ImageSize(it.outWidth, it.outHeight) }

    /** The state list drawable of a stateful resource, for a view of [size]. */
    @Suppress("UNUSED_PARAMETER")
    fun createStateListDrawable(size: ImageSize): Drawable? = drawable

    /**
     * The image drawn into a bitmap of at most [width] by [height] (exactly that size when [fit] is
     * set and the image is a drawable), in the view [state] for a stateful resource.
     */
    fun getBitmap(width: Int, height: Int, fit: Boolean, state: IntArray? = null): Bitmap? {
        if (!hasResourceId()) {
            val full = bounds()
            val options = BitmapFactory.Options().apply { inSampleSize = 1 }
            while (full.outWidth / (options.inSampleSize * 2) >= width && full.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2
            }
            return decode(options)
        }
        val drawable = drawable ?: return null
        if (state != null) drawable.state = state
        val w = if (fit || drawable.intrinsicWidth <= 0) width else minOf(width, drawable.intrinsicWidth)
        val h = if (fit || drawable.intrinsicHeight <= 0) height else minOf(height, drawable.intrinsicHeight)
        return Bitmap.createBitmap(maxOf(1, w), maxOf(1, h), Bitmap.Config.ARGB_8888).also {
            drawable.setBounds(0, 0, it.width, it.height)
            drawable.draw(Canvas(it))
        }
    }

    /** The part in [region] of the image drawn into [rect], as a bitmap of the region's size. */
    fun getBitmap(rect: RectF, region: RectF): Bitmap? {
        val image = getBitmap(maxOf(1, rect.width().roundToInt()), maxOf(1, rect.height().roundToInt()), true) ?: return null
        return Bitmap.createBitmap(maxOf(1, region.width().roundToInt()), maxOf(1, region.height().roundToInt()), Bitmap.Config.ARGB_8888).also {
            val target = RectF(rect).apply { offset(-region.left, -region.top) }
            Canvas(it).drawBitmap(image, null, target, null)
        }
    }

    private fun decode(options: BitmapFactory.Options?): Bitmap? = try {
        when {
            encoded != null -> BitmapFactory.decodeByteArray(encoded, 0, encoded.size, options)
            uri != null -> readContext.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
            else -> null
        }
    } catch (e: Exception) {
        null
    }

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
