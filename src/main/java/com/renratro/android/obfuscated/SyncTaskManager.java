package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.model.ThrowbackItem;

/**
 * Runs the storage updates that screens start on their own worker threads one at a time, so
 * two updates of the same record don't interleave.
 */
public final class SyncTaskManager {
    private static final SyncTaskManager INSTANCE = new SyncTaskManager();

    private SyncTaskManager() {
    }

    public static SyncTaskManager getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the throwback's opened flag and remaining files (see ThrowbackRepository.save).
     */
    public synchronized void updateThrowback(ThrowbackItem item) {
        ThrowbackRepository.save(item);
    }
}
