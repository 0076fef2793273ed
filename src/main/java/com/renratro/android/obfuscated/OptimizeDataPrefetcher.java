package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Loads what the Optimize tab shows into OptimizeStorageCache, off the main thread. Observers are
 * not told here; the caller refreshes the cache on the main thread afterwards.
 */
public final class OptimizeDataPrefetcher {
    private OptimizeDataPrefetcher() {
    }

    /**
     * Counts the backed-up media that can be removed from the device and measures the free space
     * of the storage at storageDir (the device's data storage when null). With skipIfCached, stats
     * already in the cache are kept and only the free space is measured.
     */
    public static void prefetchDeviceFreeSpace(Context context, boolean skipIfCached, File storageDir) {
        OptimizeStorageCache cache = OptimizeStorageCache.getInstance();
        if (!skipIfCached || cache.getFreeUpStats() == null) {
            cache.setFreeUpStats(new FreeUpStatsLoader(context).load());
        }
        File dir = storageDir != null ? storageDir : Environment.getDataDirectory();
        cache.setDeviceFreeSpace(new StatFs(dir.getPath()).getAvailableBytes());
    }

    /**
     * Asks the cloud account which backed-up images could go (blurry, similar, ...) and stores
     * the answer. Offline nothing is asked and the cache keeps what it has.
     */
    public static void prefetchOptimizeImages(Context context) throws IOException {
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        List<ImageOptimizationInfo> results = new AccountOptionsClient(context).getOptimizeImageResults();
        OptimizeStorageCache.getInstance().update(context, results);
    }
}
