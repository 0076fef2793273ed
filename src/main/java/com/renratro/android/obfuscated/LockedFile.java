package com.renratro.android.obfuscated;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * An exclusive lock on a file, shared with other processes that lock the same file. The file is
 * created when missing; close releases the lock.
 */
public class LockedFile implements Closeable {
    public final File file;
    public RandomAccessFile randomAccessFile;
    public FileLock lock;

    public LockedFile(File file) {
        this.file = file;
    }

    /**
     * Blocks until the lock is held.
     */
    public void lock() throws IOException {
        randomAccessFile = new RandomAccessFile(file, "rw");
        lock = randomAccessFile.getChannel().lock();
    }

    @Override
    public void close() throws IOException {
        try {
            if (lock != null) {
                lock.release();
            }
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }
}
