package com.renratro.android.lib.log;

import java.io.IOException;

/**
 * Receives the entries that pass the factory's level.
 */
public interface Appender {
    void append(String threadName, String loggerName, long elapsedTime, Level logLevel, String message, Throwable t);

    void open() throws IOException;

    void close() throws IOException;

    boolean isOpen();
}
