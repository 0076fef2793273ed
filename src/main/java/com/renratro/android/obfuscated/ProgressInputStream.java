/*
 * Wraps a source stream and reports every byte read, and skipped bytes unless skipUntracked is
 * set, to a progress listener as the stream is consumed. When logCancelled is set, each array read
 * first asks LogTracker to throw if the transfer was cancelled, using a message that names the
 * file.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class ProgressInputStream extends InputStream {
    public InputStream source;
    public TransferModels.ProgressListener progress;
    public String cancelMessage;
    public boolean skipUntracked;
    public boolean logCancelled;

    public ProgressInputStream(InputStream source, TransferModels.ProgressListener progress, String filename, boolean skipUntracked, boolean logCancelled) {
        this.source = source;
        this.progress = progress;
        this.cancelMessage = "Sync cancelled while transmitting file: " + filename;
        this.skipUntracked = skipUntracked;
        this.logCancelled = logCancelled;
    }

    @Override
    public int read() throws IOException {
        int val = source.read();
        if (val != -1) {
            progress.onBytesTransferred(1);
        }
        return val;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        long actualSkipped = source.skip(byteCount);
        // With skipUntracked true, skipped bytes move the stream forward without advancing
        // reported progress.
        if (!skipUntracked) {
            progress.onBytesTransferred(actualSkipped);
        }
        return actualSkipped;
    }

    @Override
    public int read(@NonNull byte[] b, int off, int len) throws IOException {
        // The cancel check runs only on array reads, so single-byte reads never abort.
        if (logCancelled) {
            LogTracker.getInstance().throwIfCancelled(cancelMessage);
        }
        int read = source.read(b, off, len);
        // A read returns -1 at end of stream and may return 0, so only positive counts are
        // reported.
        if (read > 0) {
            progress.onBytesTransferred(read);
        }
        return read;
    }

    @Override
    public int read(@NonNull byte[] buffer) throws IOException {
        // Routing through the three-argument read applies the cancel check and progress reporting
        // once per call.
        return this.read(buffer, 0, buffer.length);
    }
}
