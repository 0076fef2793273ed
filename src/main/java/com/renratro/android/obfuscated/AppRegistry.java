package com.renratro.android.obfuscated;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App-wide objects kept by name, such as the application context under "AppContext", which
 * start-up registers before any other code asks for it.
 */
public final class AppRegistry {

    private static final AppRegistry INSTANCE = new AppRegistry();

    private final Map<String, Object> mEntries = new ConcurrentHashMap<>();

    private AppRegistry() {
    }

    public static AppRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the value under the name, replacing what was there.
     */
    public void register(String name, Object value) {
        mEntries.put(name, value);
    }

    /**
     * The value registered under the name, or null.
     */
    public Object get(String name) {
        return mEntries.get(name);
    }
}
