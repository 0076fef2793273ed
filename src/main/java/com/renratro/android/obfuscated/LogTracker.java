package com.renratro.android.obfuscated;

import com.renratro.android.home.sync.exception.SyncCancelledException;

/**
 * The cancel marker of a backup run, shared by the scanner and the upload streams. While it is
 * active, each check throws SyncCancelledException and the scanning dialog stays closed.
 */
public final class LogTracker {
    private static final LogTracker instance = new LogTracker();

    private volatile boolean active;

    private LogTracker() {
    }

    public static LogTracker getInstance() {
        return instance;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The switch for the sync service to cancel a run (true) and to clear the marker (false).
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public void throwIfCancelled(String message) throws SyncCancelledException {
        if (active) {
            throw new SyncCancelledException(message);
        }
    }
}
