package com.renratro.android.mediabackup.vault.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.AppRegistry;
import com.renratro.android.obfuscated.ExploreCache;
import com.renratro.android.obfuscated.ExploreDataPrefetcher;

/**
 * Runs the explore data and explore cache prefetches as queued background work, then refreshes the
 * in-memory explore cache on the main thread. enqueue takes the application context from
 * AppRegistry, so that context must be registered there before enqueue is called.
 */
public class PreFetchExploreDataService extends JobIntentService {
    public static final Logger logger = LoggerFactory.getLogger(PreFetchExploreDataService.class.getName());

    /**
     * Bound to the main looper, so the cache refresh after each work item runs on the main thread
     * rather than the worker thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void enqueue() {
        Context context = (Context)AppRegistry.getInstance().get("AppContext");
        Intent faceTaggingIntent = new Intent();
        enqueueWork(context.getApplicationContext(), PreFetchExploreDataService.class, JobSchedulerIds.ExploreService.getJobId(), faceTaggingIntent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Both prefetches run in order inside one try block. If the first throws, the second is
        // skipped and the error is only logged, yet the cache refresh below is still posted.
        try {
            ExploreDataPrefetcher.prefetchExploreData(this);
            ExploreDataPrefetcher.prefetchExploreCache(this);
        } catch (Exception e) {
            logger.error("[Exception] Unable to pre-fetch explore data ", e);
        }
        // Cache is updated on main thread
        mainHandler.post(() -> ExploreCache.getInstance().refresh());
    }
}
