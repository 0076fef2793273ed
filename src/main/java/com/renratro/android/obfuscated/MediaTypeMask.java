package com.renratro.android.obfuscated;

/**
 * Packs a photo/video selection into the int flags passed in fragment arguments and to
 * MediaSyncTask: bit 1 is photos, bit 2 is videos.
 */
public final class MediaTypeMask {
    private static final int PHOTO = 1;
    private static final int VIDEO = 2;

    private MediaTypeMask() {
    }

    public static int create(boolean photo, boolean video) {
        return (photo ? PHOTO : 0) | (video ? VIDEO : 0);
    }

    public static boolean hasPhoto(int flags) {
        return (flags & PHOTO) != 0;
    }

    public static boolean hasVideo(int flags) {
        return (flags & VIDEO) != 0;
    }
}
