package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A value kept under a key in the app's "preference_flags" preferences, read with a default for
 * when none is stored. The app context comes from the AppRegistry entry "AppContext".
 */
public class PreferenceValue<T> {

    public final String mKey;
    public final T mDefaultValue;

    public PreferenceValue(String key, T defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public static <T> PreferenceValue<T> of(String key, T defaultValue) {
        return new PreferenceValue<>(key, defaultValue);
    }

    /**
     * The stored value, or the default while none is stored. A stored value of another type than
     * the default fails where the caller uses it.
     */
    @SuppressWarnings("unchecked")
    public T get() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        SharedPreferences prefs = context.getSharedPreferences("preference_flags", Context.MODE_PRIVATE);
        return (T) SettingValueHandler.read(context, prefs, mKey, mDefaultValue, null);
    }
}
