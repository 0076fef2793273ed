package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.io.File;

/**
 * The local files that show a media file: the full-size file and the thumbnail.
 */
public final class MediaCacheFiles {
    private MediaCacheFiles() {
    }

    /**
     * The file on the device when there is one, otherwise the downloaded copy in the app's files
     * (which may not exist yet).
     */
    public static File getFullFile(Context context, MediaFile mediaFile) {
        return mediaFile.isOnDevice() ? new File(mediaFile.path)
                : SyncDownloader.TempFileHelper.getTempFile(context, mediaFile);
    }

    /**
     * The thumbnail made for the file's upload, in the app's cache (which may not exist).
     */
    public static File getThumbnailFile(Context context, MediaFile mediaFile) {
        return new File(context.getCacheDir(), mediaFile.getThumbnailFilename());
    }
}
