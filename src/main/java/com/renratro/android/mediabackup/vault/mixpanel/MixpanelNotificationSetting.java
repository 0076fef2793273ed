/*
 * Holds Mixpanel registration and notification flags, each constant owning a SettingValueHandler
 * made from itself and its default; every read or write takes the caller's Context, so the enum
 * loads without one.
 */
package com.renratro.android.mediabackup.vault.mixpanel;

import android.content.Context;

import com.renratro.android.obfuscated.SettingValueHandler;

/**
 * Mixpanel registration and in-app notification state, kept in SharedPreferences.
 */
public enum MixpanelNotificationSetting
{
    MixpanelRegistered(false),
    ResetPeopleProfileDone(false),
    LastNotificationId(null),
    HasUnseenNotification(false);

    public final SettingValueHandler mValueHandler;

    <T> MixpanelNotificationSetting(T defaultValue)
    {
        mValueHandler = new SettingValueHandler(this, defaultValue, null, false);
    }

    /**
     * T comes from the call site, so request the type this setting holds.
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
