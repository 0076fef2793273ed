package com.renratro.android.home.sync.file;

import android.content.Context;

import com.renratro.android.obfuscated.SettingValueHandler;

/**
 * File scan, cloud storage and file operation settings, kept in SharedPreferences. The default of
 * each constant also sets the type stored for it.
 */
public enum FileSyncSetting
{
    FirstScanDone(false),
    FirstBackupDone(false),
    AccountFileRecordsFetched(false),
    /** Files found on the device by the first scan. */
    FileCountAfterScan(0),

    // Cloud storage; sizes in bytes
    FileStorageLimit(0L),
    FileStorageUsed(0L),
    StorageDisplayName(null),

    /** Threads for file operations; Application stores the resource value at each start. */
    FileOperationThreadCount(4),
    /** Files sent per request when trashing on the server. */
    FileTrashBatchSize(10);

    public final SettingValueHandler mValueHandler;

    <T> FileSyncSetting(T defaultValue)
    {
        mValueHandler = new SettingValueHandler(this, defaultValue, null, false);
    }

    /**
     * T is chosen by the caller, so asking for the wrong type fails at the caller's assignment,
     * not here.
     */
    public <T> T getValue(Context context)
    {
        return mValueHandler.get(context);
    }

    public void setValue(Context context, Object value)
    {
        mValueHandler.set(context, value);
    }
}
