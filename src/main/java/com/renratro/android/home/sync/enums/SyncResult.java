package com.renratro.android.home.sync.enums;

/**
 * How the last sync run ended; stored as the LastSyncResult setting.
 */
public enum SyncResult {
    Success,
    SyncException,
    NetworkError,
    NetworkSettingsConflict,
    LowBattery,
    CloudStorageExceeded,
    ThumbnailGenerationFailed
}
