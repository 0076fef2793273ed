package com.renratro.android.obfuscated;

import com.renratro.android.home.sync.exception.FileDownloadCancelException;

/**
 * A singleton container to provide a synchronized a boolean marker
 * to mark whether the file download should continue, or not.
 */

public class DownloadCancelFlag {

    /**
     * Reads are lock-free through volatile, while writes synchronize on the instance.
     */
    public volatile boolean cancelled;

    public static DownloadCancelFlag instance;

    /**
     * The instance is created lazily and only once, under the class lock.
     */
    public static synchronized DownloadCancelFlag getInstance() {
        if(instance == null) {
            instance = new DownloadCancelFlag();
        }
        return instance;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Throws only when the flag is set at the moment of the call.
     */
    public final void throwIfCancelled(String message) throws FileDownloadCancelException {
        if (isCancelled()) {
            throw new FileDownloadCancelException(message);
        }
    }
}
