/*
 * Prefetches device free space and optimize images as queued background work, then refreshes
 * OptimizeStorageCache on the main thread. enqueue sets both flags to true. onHandleWork reads
 * each flag with a default of false, so an intent queued without them fetches and refreshes
 * nothing.
 */
package com.renratro.android.mediabackup.vault.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.obfuscated.AppRegistry;
import com.renratro.android.obfuscated.OptimizeDataPrefetcher;

public class PreFetchOptimizeDataService extends JobIntentService {
    public final Logger logger = LoggerFactory.getLogger(PreFetchOptimizeDataService.class.getName());

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void enqueue() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        Intent faceTaggingIntent = new Intent();
        // Both extras are set, so a run started here fetches everything. These keys must match the
        // ones read in onHandleWork.
        faceTaggingIntent.putExtra("com.renratro.android.mediabackup.vault.service.extra.FetchDeviceFreeSpace", true);
        faceTaggingIntent.putExtra("com.renratro.android.mediabackup.vault.service.extra.FetchOptimizeImage", true);
        enqueueWork(context.getApplicationContext(), PreFetchOptimizeDataService.class, JobSchedulerIds.OptimizeService.getJobId(), faceTaggingIntent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        boolean fetchDeviceFreeSpace = intent.getBooleanExtra("com.renratro.android.mediabackup.vault.service.extra.FetchDeviceFreeSpace", false);
        boolean fetchOptimizeImage = intent.getBooleanExtra("com.renratro.android.mediabackup.vault.service.extra.FetchOptimizeImage", false);
        try {
            if (fetchDeviceFreeSpace) {
                OptimizeDataPrefetcher.prefetchDeviceFreeSpace(this, false, null);
            }
            // If the free-space fetch throws, this image fetch is skipped, because both share one
            // try block.
            if (fetchOptimizeImage) {
                OptimizeDataPrefetcher.prefetchOptimizeImages(this);
            }
        } catch (Exception e) {
            logger.error("[Exception] Unable to pre-fetch data ", e);
        }
        // Cache is updated on main thread
        if (fetchDeviceFreeSpace || fetchOptimizeImage) {
            // A refresh is posted only when at least one fetch was requested, even if that fetch
            // threw.
            mainHandler.post(() -> OptimizeStorageCache.getInstance().refresh());
        }
    }
}
