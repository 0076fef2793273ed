package com.renratro.android.lib.log;

/**
 * Turns one log entry into the text an appender writes.
 */
public interface Formatter {
    String format(String tag, String caller, long time, Level level, String message, Throwable exception);

    void setProperty(String name, String value);

    String[] getPropertyNames();
}
