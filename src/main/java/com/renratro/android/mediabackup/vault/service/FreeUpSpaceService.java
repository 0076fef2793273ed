package com.renratro.android.mediabackup.vault.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.obfuscated.FileDeleter;
import com.renratro.android.obfuscated.FreeUpStatsLoader;
import com.renratro.android.obfuscated.MediaFileRepository;

/**
 * Removes from the device every photo and video that is backed up to the cloud, where the app may
 * delete files itself (without scoped storage). The size the screen showed (extra TotalFileSize)
 * is added to the cleaned-up total, the cached free-up stats are counted again, and
 * FreeUpSpaceSuccess is broadcast locally.
 */
public class FreeUpSpaceService extends JobIntentService {
    public final Logger logger = LoggerFactory.getLogger(FreeUpSpaceService.class);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        long totalFileSize = intent.getLongExtra("com.renratro.android.mediabackup.vault.service.extra.TotalFileSize", 0L);
        MediaFileRepository repository = new MediaFileRepository(this);
        FileDeleter fileDeleter = new FileDeleter(this, true);
        int deletedCount = 0;
        for (MediaType mediaType : MediaType.generate(true, true)) {
            for (MediaFile file : repository.getByMimeType(mediaType)) {
                // Only files both on the device and on the cloud, as FreeUpStatsLoader counts them
                if (file.isOnDevice() && file.isOnCloud() && fileDeleter.delete(file)) {
                    deletedCount++;
                }
            }
        }
        logger.info("Freed up space: %d files deleted from the device", deletedCount);

        OptimizeStorageCache cache = OptimizeStorageCache.getInstance();
        cache.addCleanedUpSize(totalFileSize);
        cache.setFreeUpStats(new FreeUpStatsLoader(this).load());
        // Observers are told on the main thread, as they update views
        mainHandler.post(cache::refresh);

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceSuccess"));
    }
}
