package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.util.AnalyticEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Analytics properties that describe a set of media files: how many photos and videos it holds
 * and their sizes in bytes. Also sends the backup events that carry these properties.
 */
public final class FreeUpAnalyticsParams {
    private FreeUpAnalyticsParams() {
    }

    /**
     * The photo and video counts and sizes, with their sums as "fileCount" and "totalSize".
     */
    public static HashMap<String, String> build(long photoCount, long photoSize, long videoCount, long videoSize) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("photoCount", String.valueOf(photoCount));
        params.put("photoSize", String.valueOf(photoSize));
        params.put("videoCount", String.valueOf(videoCount));
        params.put("videoSize", String.valueOf(videoSize));
        params.put("fileCount", String.valueOf(photoCount + videoCount));
        params.put("totalSize", String.valueOf(photoSize + videoSize));
        return params;
    }

    /**
     * Counts the files by kind; a file that is not a video counts as a photo.
     */
    public static HashMap<String, String> fromMediaFiles(Collection<MediaFile> files) {
        long photoCount = 0;
        long photoSize = 0;
        long videoCount = 0;
        long videoSize = 0;
        for (MediaFile file : files) {
            if (file.isVideo()) {
                videoCount++;
                videoSize += file.fileSize;
            } else {
                photoCount++;
                photoSize += file.fileSize;
            }
        }
        return build(photoCount, photoSize, videoCount, videoSize);
    }

    /**
     * One batch of finished uploads and the milliseconds spent on them.
     */
    public static void sendFileUploadCompleteEvent(Context context, List<MediaFile> files, long uploadTime) {
        HashMap<String, String> params = fromMediaFiles(files);
        params.put("uploadTime", String.valueOf(uploadTime));
        AnalyticsTracker.track(context, AnalyticEvent.FileUploadComplete, params);
    }

    /**
     * Every file of the finished backup run, with the run's summed upload milliseconds.
     */
    public static void sendBackupCompleteEvent(Context context, Map<MediaFile, Long> fileUploadTimes) {
        long uploadTime = 0;
        for (Long time : fileUploadTimes.values()) {
            uploadTime += time;
        }
        HashMap<String, String> params = fromMediaFiles(fileUploadTimes.keySet());
        params.put("uploadTime", String.valueOf(uploadTime));
        AnalyticsTracker.track(context, AnalyticEvent.BackupComplete, params);
    }

    /**
     * Files left pending when the backup stopped, and why it stopped.
     */
    public static void sendFileUploadPausedEvent(Context context, List<MediaFile> files, String reason) {
        HashMap<String, String> params = fromMediaFiles(files);
        params.put("reason", reason);
        AnalyticsTracker.trackFailure(context, AnalyticEvent.FileUploadPaused, params);
    }
}
