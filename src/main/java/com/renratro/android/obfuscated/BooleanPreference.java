/*
 * Wraps one boolean entry of a SharedPreferences store: reads fall back to the given default when
 * the key is absent, and writes go through apply(), so they are queued asynchronously rather than
 * committed before returning.
 */
package com.renratro.android.obfuscated;

import android.content.SharedPreferences;

/**
 * Utility class for easier internal use of boolean values.
 */
public class BooleanPreference {

    public final SharedPreferences preferences;
    public final String key;
    public final boolean defaultValue;

    public BooleanPreference(SharedPreferences preferences, String key, boolean defaultValue) {
        this.preferences = preferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public boolean getValue() {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setValue(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
