/*
 * Each constant owns a SettingValueHandler built from the constant, its default value, an optional
 * codec and a true flag, and getValue and setValue delegate to it with the caller's context.
 * Password, the only constant, has a null default and no codec.
 */
package com.renratro.android.home.settings.device;

import android.content.Context;

import com.renratro.android.obfuscated.SettingValueHandler;
import com.renratro.android.obfuscated.ValueCodec;

public enum SecuredDeviceSetting
{
    Password(null);

    public final SettingValueHandler mValueHandler;

    <T> SecuredDeviceSetting(T defaultValue)
    {
        this(defaultValue, null);
    }

    <T> SecuredDeviceSetting(T defaultValue, ValueCodec valueCodec)
    {
        mValueHandler = new SettingValueHandler(this, defaultValue, valueCodec, true);
    }

    public <T> T getValue(Context context)
    {
        return mValueHandler.get(context);
    }

    public void setValue(Context context, Object value)
    {
        mValueHandler.set(context, value);
    }
}
