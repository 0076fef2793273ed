package com.renratro.android.lib.log.appender;

import android.util.Log;

import com.renratro.android.lib.log.Level;
import com.renratro.android.obfuscated.LogConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Writes each entry, formatted, as one line to "app.log". When the file would pass MAX_FILE_SIZE
 * bytes it is renamed to "app.log.1" (an older "app.log.1" to "app.log.2", and so on up to
 * MAX_BACKUPS) and a new "app.log" is started. The directory is the one LogConfig.init chose, or
 * "logs" in the files directory of the context set on the appender; open fails without either.
 */
public class RollingFileAppender extends AbstractAppender {
    public static final String FILE_NAME = "app.log";
    public static final long MAX_FILE_SIZE = 512 * 1024;
    public static final int MAX_BACKUPS = 2;

    private File directory;
    private Writer writer;
    private long fileSize;

    public RollingFileAppender() {
        name = "rollingFile";
    }

    @Override
    public synchronized void open() throws IOException {
        File dir = LogConfig.getLogDirectory();
        if (dir == null && context != null) {
            dir = new File(context.getFilesDir(), "logs");
        }
        if (dir == null) {
            throw new IOException("No log directory: LogConfig.init has not run and no context is set");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create log directory " + dir);
        }
        directory = dir;
        openFile();
        isOpen = true;
    }

    @Override
    public synchronized void append(String threadName, String loggerName, long elapsedTime, Level logLevel, String message, Throwable t) {
        if (!isOpen) {
            return;
        }
        String line = formatter.format(threadName, loggerName, elapsedTime, logLevel, message, t) + "\n";
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        try {
            if (fileSize > 0 && fileSize + bytes.length > MAX_FILE_SIZE) {
                roll();
            }
            writer.write(line);
            // Flushed per line, so the file is complete up to the last entry if the app dies.
            writer.flush();
            fileSize += bytes.length;
        } catch (IOException e) {
            Log.e("RollingFileAppender", "Log line not written", e);
        }
    }

    @Override
    public synchronized void close() throws IOException {
        isOpen = false;
        if (writer != null) {
            writer.close();
            writer = null;
        }
    }

    private void openFile() throws IOException {
        File file = new File(directory, FILE_NAME);
        fileSize = file.length();
        writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
    }

    private void roll() throws IOException {
        writer.close();
        new File(directory, FILE_NAME + "." + MAX_BACKUPS).delete();
        for (int i = MAX_BACKUPS - 1; i >= 1; i--) {
            File older = new File(directory, FILE_NAME + "." + i);
            if (older.exists()) {
                older.renameTo(new File(directory, FILE_NAME + "." + (i + 1)));
            }
        }
        new File(directory, FILE_NAME).renameTo(new File(directory, FILE_NAME + ".1"));
        openFile();
    }
}
