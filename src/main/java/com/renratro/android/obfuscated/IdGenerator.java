package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the device keeps media: the shared pictures directory that saved images go under, and
 * the root of a removable SD card.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    /**
     * Path of the shared pictures directory.
     */
    public static String generate() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * Root path of the first removable storage volume that is mounted, or null when there is none.
     */
    public static String getSdCardPath(Context context) {
        for (File appDir : context.getExternalFilesDirs(null)) {
            if (appDir == null || !Environment.isExternalStorageRemovable(appDir)
                    || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(appDir))) {
                continue;
            }
            // The app's directory is <volume root>/Android/data/<package>/files.
            String path = appDir.getAbsolutePath();
            int index = path.indexOf("/Android/data/");
            return index > 0 ? path.substring(0, index) : path;
        }
        return null;
    }
}
