package com.renratro.android.lib.log.format.command;

import com.renratro.android.lib.log.Level;

/**
 * One part of a formatted log line.
 */
public interface FormatCommandInterface {
    String execute(String tag, String caller, long time, Level level, Object message, Throwable exception);
}
