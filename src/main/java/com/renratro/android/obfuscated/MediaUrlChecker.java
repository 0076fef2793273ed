package com.renratro.android.obfuscated;

import android.content.Context;

import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.xmp.XmpDirectory;
import com.renratro.android.mediabackup.vault.R;

import java.io.File;
import java.io.IOException;

/**
 * Finds the video part of motion photos: photo files with a short video appended at the end.
 */
public final class MediaUrlChecker {
    /** XMP property holding the length of the appended video, counted from the end of the file. */
    private static final String MICRO_VIDEO_OFFSET = "GCamera:MicroVideoOffset";

    private MediaUrlChecker() {
    }

    /**
     * The length in bytes of the video appended to the photo at path, as its XMP metadata gives
     * it; 0 when it has none, cannot be read, or motion photos are switched off.
     */
    public static long getMotionPhotoOffset(Context context, String path) {
        if (!FeatureFlags.isEnabled(context, R.bool.motion_photo_enabled)) {
            return 0L;
        }
        try {
            Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
            for (XmpDirectory directory : metadata.getDirectoriesOfType(XmpDirectory.class)) {
                String offset = directory.getXmpProperties().get(MICRO_VIDEO_OFFSET);
                if (offset != null) {
                    return Long.parseLong(offset.trim());
                }
            }
        } catch (IOException | ImageProcessingException | NumberFormatException e) {
            // no readable offset
        }
        return 0L;
    }
}
