package com.renratro.android.home.sync;

import android.content.Context;

import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.obfuscated.SettingValueHandler;

/**
 * Backup state and counts, kept in SharedPreferences. The default of each constant also sets the
 * type stored for it; times are epoch milliseconds, 0 until first written.
 */
public enum SyncSetting
{
    /** Shows the media-access reminder on Android 11 until it is handled or the user signs in. */
    LocalReminderAndroid11Needed(true),

    // Counts from the last media scan
    NumberPendingPhotos(0),
    NumberPendingVideos(0),
    NumberDevicePhotos(0),
    NumberDeviceVideos(0),
    /** Bytes. */
    DevicePhotosFileSize(0L),
    /** Bytes. */
    DeviceVideosFileSize(0L),

    // Last sync
    /** Success until a sync reports otherwise. */
    LastSyncResult(SyncResult.Success),
    LastSyncDirection(SyncDirection.Backup),
    LatestSyncStartRequestResult(0),
    LastSyncSuccessTime(0L),
    LastFileUploadComplete(0L),
    /** Set when media was added or changed on the device since the last scan (after an edit). */
    MediaChanged(false),

    // When each reminder was last scheduled
    BackupCompleteReminderSent(0L),
    BackupInCompleteReminderSent(0L);

    public final SettingValueHandler mValueHandler;

    <T> SyncSetting(T defaultValue)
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
