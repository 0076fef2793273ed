package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.io.File;
import java.security.MessageDigest;

/**
 * Image cache signatures for files.
 */
public final class ImageKeys {
    private ImageKeys() {
    }

    /**
     * Signature of a file by its path and, when tracking changes, its length and last-modified
     * time, so a file rewritten in place is decoded again instead of served from the cache.
     */
    public static final class FileKey implements Key {
        public final String value;

        public FileKey(File file, boolean trackChanges) {
            value = trackChanges ? file.getAbsolutePath() + ":" + file.length() + ":" + file.lastModified()
                    : file.getAbsolutePath();
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            messageDigest.update(value.getBytes(CHARSET));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof FileKey && value.equals(((FileKey) o).value);
        }

        @Override
        public int hashCode() {
            return value.hashCode();
        }
    }
}
