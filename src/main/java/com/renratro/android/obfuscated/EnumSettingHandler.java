package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps one constant of a settings enum in a SharedPreferences given by the enum, under the
 * constant's name. Context and preferences are fixed at construction, so reads and writes take
 * none. Values are stored as {@link SettingValueHandler} stores them.
 */
public class EnumSettingHandler {

    public final Context mContext;
    public final SharedPreferences mPreferences;
    public final String mKey;
    public final Object mDefaultValue;
    public final SettingConverter mConverter;

    public EnumSettingHandler(Context context, SharedPreferences preferences, Enum<?> setting,
            Object defaultValue, SettingConverter converter) {
        mContext = context;
        mPreferences = preferences;
        mKey = setting.name();
        mDefaultValue = defaultValue;
        mConverter = converter;
    }

    /**
     * The stored value, or the default while none is stored. The cast to T is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) SettingValueHandler.read(mContext, mPreferences, mKey, mDefaultValue, mConverter);
    }

    /**
     * Stores the value; null removes it.
     */
    public void set(Object value) {
        SettingValueHandler.write(mContext, mPreferences, mKey, value, mDefaultValue, mConverter);
    }
}
