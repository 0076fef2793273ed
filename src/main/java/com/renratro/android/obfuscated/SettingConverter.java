package com.renratro.android.obfuscated;

/**
 * Converts a setting value to its stored form and back, for settings kept by
 * {@link EnumSettingHandler}. It is a {@link ValueCodec} under the name those settings use.
 */
public interface SettingConverter<T> extends ValueCodec<T> {
}
