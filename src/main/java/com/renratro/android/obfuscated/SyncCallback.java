package com.renratro.android.obfuscated;

/**
 * Follows a backup run: the progress of its uploads and how it ended.
 */
public interface SyncCallback {
    void onProgress(SyncProgress progress);

    void onSyncFinished(boolean success);
}
