/*
 * Maps each level to an android.util.Log priority, using the logger name as the tag: DEBUG to d,
 * INFO to i, WARN to w. open and close only set isOpen, and append writes whether or not the
 * appender is open.
 */
package com.renratro.android.lib.log.appender;

import android.util.Log;

import com.renratro.android.lib.log.Level;

/**
 * Writes each entry, formatted, to the Android log under the logger's name.
 */
public class ConsoleAppender extends AbstractAppender {
    public ConsoleAppender() {
        name = "console";
    }

    @Override
    public void append(String threadName, String loggerName, long elapsedTime, Level logLevel, String message, Throwable t) {
        String line = formatter.format(threadName, loggerName, elapsedTime, logLevel, message, t);
        switch (logLevel) {
            case DEBUG:
                Log.d(loggerName, line);
                break;
            case INFO:
                Log.i(loggerName, line);
                break;
            case WARN:
                Log.w(loggerName, line);
                break;
            // Any level other than the three above, ERROR among them, is written at error
            // priority.
            default:
                Log.e(loggerName, line);
                break;
        }
    }

    @Override
    public void open() {
        isOpen = true;
    }

    @Override
    public void close() {
        isOpen = false;
    }
}
