/*
 * Resolves the log directory, reads the current app.log in ReadLogTask on the thread pool, and
 * puts the text into logText in onPostExecute. onDestroy passes the task to TaskCanceller.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.log.appender.RollingFileAppender;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.LogConfig;
import com.renratro.android.obfuscated.StreamUtils;
import com.renratro.android.obfuscated.TaskCanceller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Debug screen that shows the app's log file, oldest lines first. The file is read off the main
 * thread.
 */
public class InAppLoggingActivity extends AppCompatActivity {
    public final Logger logger = LoggerFactory.getLogger(InAppLoggingActivity.class);

    public TextView logText;
    public AsyncTask<File, Void, String> readTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_logging);
        logText = findViewById(R.id.in_app_logging_text);

        // This resolves the directory the same way RollingFileAppender.open does, so the screen
        // reads the file that appender writes. Rolled-over backups such as app.log.1 are not
        // shown.
        File directory = LogConfig.getLogDirectory();
        if (directory == null) {
            directory = new File(getFilesDir(), "logs");
        }
        // THREAD_POOL_EXECUTOR lets the read run beside other AsyncTasks rather than queue behind
        // them on the default serial executor.
        readTask = new ReadLogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                new File(directory, RollingFileAppender.FILE_NAME));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskCanceller.cancel(readTask);
    }

    @SuppressLint("StaticFieldLeak")
    public class ReadLogTask extends AsyncTask<File, Void, String> {

        @Override
        public String doInBackground(File... files) {
            // The appender rolls the file before a line would push it past 512 KiB. The text
            // loaded here is therefore about that size at most, unless a single line is longer.
            try (InputStream in = new FileInputStream(files[0])) {
                return new String(StreamUtils.readAllBytes(in), StandardCharsets.UTF_8);
            } catch (IOException e) {
                logger.warn("Log file not readable: " + e.getMessage());
                return getString(R.string.in_app_logging_empty);
            }
        }

        @Override
        public void onPostExecute(String text) {
            logText.setText(text);
        }
    }
}
