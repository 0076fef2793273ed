/*
 * Keeps one process-wide instance whose level and appender list every Logger writes through;
 * getLogger makes a new Logger on each call, carrying only a name. An entry passes when the level
 * is not OFF and the entry's level is at or above it. It then goes to each appender in list order,
 * with the milliseconds since the factory was created.
 */
package com.renratro.android.lib.log;

import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out loggers and holds the level and the appenders they all write to.
 */
public final class LoggerFactory {
    private static final LoggerFactory INSTANCE = new LoggerFactory();

    /**
     * Copy-on-write, so write can iterate while another thread adds or clears appenders without a
     * ConcurrentModificationException.
     */
    private final List<Appender> appenders = new CopyOnWriteArrayList<>();
    private final long startTime = SystemClock.elapsedRealtime();
    private volatile Level level = Level.DEBUG;

    public static LoggerFactory getInstance() {
        return INSTANCE;
    }

    public static Logger getLogger(Class<?> type) {
        return getLogger(type.getSimpleName());
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public void addAppender(Appender appender) {
        try {
            // An appender that fails to open is reported to logcat and never added, so it receives
            // no entries.
            if (!appender.isOpen()) {
                appender.open();
            }
            appenders.add(appender);
        } catch (IOException e) {
            android.util.Log.e("LoggerFactory", "Appender could not be opened", e);
        }
    }

    public void removeAllAppenders() {
        for (Appender appender : appenders) {
            try {
                appender.close();
            } catch (IOException ignored) {
            }
        }
        appenders.clear();
    }

    void write(String loggerName, Level entryLevel, String message, Throwable t) {
        if (level == Level.OFF || !entryLevel.isAtLeast(level)) {
            return;
        }
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        String threadName = Thread.currentThread().getName();
        for (Appender appender : appenders) {
            appender.append(threadName, loggerName, elapsed, entryLevel, message, t);
        }
    }
}
