package com.renratro.android.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * Named configuration values (API keys, ids and URLs of the account services) set at start-up and
 * read by the REST clients.
 */
public final class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();

    private final Map<String, Object> values = new HashMap<>();

    private ConfigProvider() {
    }

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void set(String key, Object value) {
        values.put(key, value);
    }

    /**
     * The value under key, or defaultValue when none is set or it is not of the asked type.
     */
    public synchronized <T> T get(String key, Class<T> type, T defaultValue) {
        Object value = values.get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }
}
