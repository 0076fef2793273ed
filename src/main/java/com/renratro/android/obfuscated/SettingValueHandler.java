package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Keeps one constant of a settings enum in SharedPreferences. Each enum has a preferences file
 * named after the enum class, and each constant is stored under its own name. Secured settings
 * get a file of their own whose name starts with "secured_", so backup rules can leave it out.
 * <p>
 * The default value fixes the stored type: numbers are stored as the default's type and enum
 * constants by name. A codec, when given, turns values into their stored form and back.
 */
public class SettingValueHandler {

    public final String mPrefsName;
    public final String mKey;
    public final Object mDefaultValue;
    public final ValueCodec mCodec;

    public SettingValueHandler(Enum<?> setting, Object defaultValue, ValueCodec codec, boolean secured) {
        String className = setting.getDeclaringClass().getSimpleName();
        mPrefsName = secured ? "secured_" + className : className;
        mKey = setting.name();
        mDefaultValue = defaultValue;
        mCodec = codec;
    }

    /**
     * The stored value, or the default while none is stored. T is chosen by the caller; the cast
     * is unchecked.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(Context context) {
        return (T) read(context, preferences(context), mKey, mDefaultValue, mCodec);
    }

    /**
     * Stores the value; null removes it, so the default is read again.
     */
    public void set(Context context, Object value) {
        write(context, preferences(context), mKey, value, mDefaultValue, mCodec);
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(mPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Reads the value under key: the default when nothing is stored, otherwise the stored value
     * decoded by the codec or, for an enum default, turned back into the enum constant.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Context context, SharedPreferences prefs, String key, Object defaultValue,
            ValueCodec codec) {
        Object stored = prefs.getAll().get(key);
        if (stored == null) {
            return defaultValue;
        }
        if (codec != null) {
            return codec.decode(context, stored);
        }
        if (defaultValue instanceof Double && stored instanceof Float) {
            return Double.valueOf(stored.toString());
        }
        if (defaultValue instanceof Enum && stored instanceof String) {
            return Enum.valueOf(((Enum) defaultValue).getDeclaringClass(), (String) stored);
        }
        return stored;
    }

    /**
     * Writes the value under key with apply(). Without a codec a number takes the type of the
     * default (int when the default is not a number either).
     */
    @SuppressWarnings("unchecked")
    static void write(Context context, SharedPreferences prefs, String key, Object value,
            Object defaultValue, ValueCodec codec) {
        SharedPreferences.Editor editor = prefs.edit();
        Object stored = value;
        Object typeOf = defaultValue;
        if (codec != null && value != null) {
            stored = codec.encode(context, value);
            typeOf = stored;
        }
        if (stored == null) {
            editor.remove(key);
        } else if (stored instanceof Boolean) {
            editor.putBoolean(key, (Boolean) stored);
        } else if (stored instanceof Number) {
            Number number = (Number) stored;
            Object type = typeOf instanceof Number ? typeOf : stored;
            if (type instanceof Long) {
                editor.putLong(key, number.longValue());
            } else if (type instanceof Float || type instanceof Double) {
                editor.putFloat(key, number.floatValue());
            } else {
                editor.putInt(key, number.intValue());
            }
        } else if (stored instanceof Enum) {
            editor.putString(key, ((Enum<?>) stored).name());
        } else if (stored instanceof Set) {
            editor.putStringSet(key, (Set<String>) stored);
        } else {
            editor.putString(key, stored.toString());
        }
        editor.apply();
    }
}
