package com.renratro.android.home.sync.enums;

/**
 * Why backup is paused, with the numeric code written to the sync log. The names match the
 * failing SyncResult constants, since both are reported as the same analytics value.
 */
public enum SyncErrorCode {
    SyncException(1),
    NetworkError(2),
    NetworkSettingsConflict(3),
    LowBattery(4),
    CloudStorageExceeded(5);

    private final int errorCode;

    SyncErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
