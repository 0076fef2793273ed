/*
 * Stand-in for AndroidX exifinterface (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.exifinterface.media;

import java.io.IOException;
import java.io.InputStream;

import androidx.annotation.NonNull;

/**
 * Reads Exif tags of an image stream. The platform's android.media.ExifInterface (API 24+) has
 * the same API and does the parsing.
 */
public class ExifInterface {
    private final android.media.ExifInterface exif;

    /** Reads the image's Exif data from the stream (it is read, not closed). */
    public ExifInterface(@NonNull InputStream inputStream) throws IOException {
        exif = new android.media.ExifInterface(inputStream);
    }

    /** The tag's integer value, or defaultValue when the image has no such tag or it is not a number. */
    public int getAttributeInt(@NonNull String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
