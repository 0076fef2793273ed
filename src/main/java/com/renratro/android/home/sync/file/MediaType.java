package com.renratro.android.home.sync.file;

import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The two kinds of media the app backs up. Each has its MIME main type ("image" or "video"), the
 * name reported to analytics as fileType, and the media store table it is scanned from.
 */
public enum MediaType {
    Photo("image", "photo", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
    Video("video", "video", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

    private final String mainType;
    private final String fileType;
    private final Uri uri;

    MediaType(String mainType, String fileType, Uri uri) {
        this.mainType = mainType;
        this.fileType = fileType;
        this.uri = uri;
    }

    /**
     * The MIME main type, without the slash: "image/jpeg" starts with Photo's "image".
     */
    public String getMainType() {
        return mainType;
    }

    public String getFileType() {
        return fileType;
    }

    public Uri getUri() {
        return uri;
    }

    /**
     * The selected types in the order Photo, Video; empty when neither is selected.
     */
    public static List<MediaType> generate(boolean photo, boolean video) {
        List<MediaType> mediaTypes = new ArrayList<>(2);
        if (photo) {
            mediaTypes.add(Photo);
        }
        if (video) {
            mediaTypes.add(Video);
        }
        return mediaTypes;
    }
}
