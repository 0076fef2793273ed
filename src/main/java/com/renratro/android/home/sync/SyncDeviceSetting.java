package com.renratro.android.home.sync;

import android.content.Context;

import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.obfuscated.SettingValueHandler;

/**
 * What this device backs up and over which connection, kept in SharedPreferences.
 */
public enum SyncDeviceSetting
{
    /** Wi-Fi only until the user or a feature flag allows any network. */
    BackupConnectionType(SyncConnectionType.Wifi),
    BackupPhotosEnabled(true),
    BackupVideosEnabled(true),
    DeleteFileAfterUpload(false);

    public final SettingValueHandler mValueHandler;

    <T> SyncDeviceSetting(T defaultValue)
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
