package com.renratro.android.obfuscated;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * MIME types of media files, from their file name extension.
 */
public final class MimeTypes {
    private MimeTypes() {
    }

    /**
     * The MIME type for the extension of a file name or path, or null when it has no known one.
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot < fileName.lastIndexOf('/')) {
            return null;
        }
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
