package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.HashMap;

/**
 * Counts the photos and videos that can be removed from the device because they are backed up:
 * files both on the device and on the cloud. The map's keys are PictureFreeUpCount,
 * PictureFreeUpSize, VideoFreeUpCount and VideoFreeUpSize (sizes in bytes).
 */
public class FreeUpStatsLoader {
    public final Context context;

    public FreeUpStatsLoader(Context context) {
        this.context = context;
    }

    /**
     * Reads the media database and checks each file on the storage; runs off the main thread.
     */
    public HashMap<String, Long> load() {
        MediaFileRepository repository = new MediaFileRepository(context);
        HashMap<String, Long> stats = new HashMap<>(4);
        long[] pictures = count(repository, MediaType.Photo);
        long[] videos = count(repository, MediaType.Video);
        stats.put("PictureFreeUpCount", pictures[0]);
        stats.put("PictureFreeUpSize", pictures[1]);
        stats.put("VideoFreeUpCount", videos[0]);
        stats.put("VideoFreeUpSize", videos[1]);
        return stats;
    }

    /**
     * The number and summed size of the removable files of one type.
     */
    private static long[] count(MediaFileRepository repository, MediaType mediaType) {
        long[] countAndSize = new long[2];
        for (MediaFile file : repository.getByMimeType(mediaType)) {
            if (file.isOnDevice() && file.isOnCloud()) {
                countAndSize[0]++;
                countAndSize[1] += file.fileSize;
            }
        }
        return countAndSize;
    }
}
