/*
 * Keeps EXIF tag values in a map and writes them into an image stream through Exify, after a
 * subclass has read existing EXIF from a separate stream. The tag map is the whole parcel state:
 * writeToParcel serializes it and the Parcel constructor reads it back, so the two must keep the
 * same form.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.exif.Exify;

public abstract class ExifMetadata implements Parcelable {
    public HashMap<Exify.TAG, Object> tags = new HashMap<>();

    public void putTag(Exify.TAG tag, Object value) {
        tags.put(tag, value);
    }

    public abstract void readExif(Exify exify, InputStream inputStream) throws IOException;

    public void writeExif(InputStream exifInputStream, InputStream inputStream, OutputStream outputStream, boolean append) {
        Exify exify = new Exify();
        try {
            exifInputStream = new BufferedInputStream(exifInputStream);
            // A mark limit of Integer.MAX_VALUE keeps every byte that readExif consumes buffered,
            // so reset() below can rewind to the start however much it read.
            exifInputStream.mark(Integer.MAX_VALUE);
            readExif(exify, exifInputStream);
            exifInputStream.reset();
            // Tags from the map are set after readExif has run, so a tag put here is applied last.
            for (Map.Entry<Exify.TAG, Object> tagEntry : tags.entrySet()) {
                exify.setTag(tagEntry.getKey(), tagEntry.getValue());
            }
            if (append) {
                exify.appendExif(inputStream, outputStream);
            } else {
                exify.replaceExif(inputStream, outputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeSerializable(tags);
    }

    public ExifMetadata() {
    }

    public ExifMetadata(Parcel in) {
        // The unchecked cast relies on the parcel holding the HashMap written by writeToParcel.
        this.tags = (HashMap<Exify.TAG, Object>) in.readSerializable();
    }
}
