package com.renratro.android.home.sync.enums;

/**
 * Which way a sync moves files: up to the cloud or back down to the device.
 */
public enum SyncDirection {
    Backup,
    Restore
}
