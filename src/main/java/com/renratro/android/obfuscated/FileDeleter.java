package com.renratro.android.obfuscated;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.File;

/**
 * Removes media from the device: the media store's row for a path and the file itself. The
 * database record of the file is left alone, so a backed-up file stays listed as on the cloud.
 */
public class FileDeleter {
    public final Logger logger = LoggerFactory.getLogger(FileDeleter.class);
    public final Context context;
    /**
     * Whether the user asked for the work that deletes (a cleanup, a backup they started) or it
     * runs in the background; written to the log with each deletion.
     */
    public final boolean userInitiated;

    public FileDeleter(Context context) {
        this(context, false);
    }

    public FileDeleter(Context context, boolean userInitiated) {
        this.context = context;
        this.userInitiated = userInitiated;
    }

    /**
     * Deletes the device copy of a media file; true when it is gone.
     */
    public boolean delete(MediaFile file) {
        MediaType mediaType = file.isVideo() ? MediaType.Video : MediaType.Photo;
        return delete(file.path, mediaType.getUri());
    }

    /**
     * Deletes the row of the path from the media store table at contentUri, then the file if it
     * is still there. Without the right to change the media store (scoped storage) only the file
     * is tried. True when the file no longer exists.
     */
    public boolean delete(String path, Uri contentUri) {
        try {
            context.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (SecurityException e) {
            logger.warn("No right to delete %s from the media store: %s", path, e.getMessage());
        }
        File file = new File(path);
        boolean deleted = !file.exists() || file.delete();
        logger.info("Deleted %s from the device: %b (user initiated: %b)", path, deleted, userInitiated);
        return deleted;
    }
}
