package com.renratro.android.lib.log;

/**
 * Log levels from the most to the least verbose; a logger writes an entry whose level is at or
 * above the factory's level.
 */
public enum Level {
    DEBUG, INFO, WARN, ERROR, OFF;

    public boolean isAtLeast(Level other) {
        return compareTo(other) >= 0;
    }
}
