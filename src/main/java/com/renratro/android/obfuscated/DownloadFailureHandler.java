package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.util.AnalyticEvent;

import java.util.Collections;
import java.util.HashMap;

/**
 * Reports a cloud file that could not be fetched intact: a FailSave failure (logged as a warning
 * and sent) with the file's type and the photo/video counts, the properties SyncDownloader sends
 * for a failed download.
 */
public final class DownloadFailureHandler {

    private DownloadFailureHandler() {
    }

    public static void handle(@NonNull Context context, @NonNull MediaFile mediaFile) {
        HashMap<String, String> eventData = new HashMap<>(5);
        eventData.put("fileType", (mediaFile.isPhoto() ? MediaType.Photo : MediaType.Video).getFileType());
        eventData.putAll(FreeUpAnalyticsParams.fromMediaFiles(Collections.singletonList(mediaFile)));
        AnalyticsTracker.trackFailure(context, AnalyticEvent.FailSave, eventData);
    }
}
