package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.renratro.android.lib.log.Level;

import java.io.File;

/**
 * Logging settings worked out once at start-up: the lowest level to write (DEBUG in a debuggable
 * build, INFO otherwise) and the directory the log files go to ("logs" in the app's files
 * directory). Both stay unset until init runs.
 */
public final class LogConfig {

    private static volatile Level level;
    private static volatile File logDirectory;

    private LogConfig() {
    }

    public static void init(Context context) {
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        level = debuggable ? Level.DEBUG : Level.INFO;
        logDirectory = new File(context.getFilesDir(), "logs");
    }

    /**
     * The level chosen by init; null before init has run.
     */
    public static Level getLevel() {
        return level;
    }

    /**
     * The directory chosen by init; null before init has run.
     */
    public static File getLogDirectory() {
        return logDirectory;
    }
}
