package com.renratro.android.obfuscated;

import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import com.renratro.android.home.sync.file.MediaType;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads where a photo or video was taken from the file's own metadata.
 */
public final class LocationExtractor {
    /** The ISO 6709 form videos store, such as "+37.4219-122.0840/". */
    private static final Pattern ISO_6709 = Pattern.compile("([+-]\\d+(?:\\.\\d+)?)([+-]\\d+(?:\\.\\d+)?)");

    private LocationExtractor() {
    }

    /**
     * {latitude, longitude} of the file at path, from the EXIF GPS tags of a photo or the location
     * of a video; null when the file has none or cannot be read.
     */
    public static double[] getCoordinates(MediaType mediaType, String path) {
        if (mediaType == MediaType.Photo) {
            try {
                float[] latLong = new float[2];
                return new ExifInterface(path).getLatLong(latLong) ? new double[]{latLong[0], latLong[1]} : null;
            } catch (IOException e) {
                return null;
            }
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String location = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            if (location != null) {
                Matcher matcher = ISO_6709.matcher(location);
                if (matcher.find()) {
                    return new double[]{Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2))};
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                // nothing more to free
            }
        }
    }
}
