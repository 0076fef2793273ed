package com.renratro.android.obfuscated;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which media files are queued for upload in the running backup, by local row id. Listeners hear
 * on the main thread of each file whose upload status changed.
 */
public final class UploadStatusManager {
    private static final UploadStatusManager instance = new UploadStatusManager();

    private final Set<Long> pendingIds = new HashSet<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UploadStatusManager() {
    }

    public static UploadStatusManager getInstance() {
        return instance;
    }

    public synchronized boolean isPending(long mediaFileId) {
        return pendingIds.contains(mediaFileId);
    }

    /**
     * Marks the file as queued for upload (true) or done with (false) and tells the listeners.
     */
    public void setPending(long mediaFileId, boolean pending) {
        synchronized (this) {
            if (pending) {
                pendingIds.add(mediaFileId);
            } else {
                pendingIds.remove(mediaFileId);
            }
        }
        mainHandler.post(() -> {
            for (Listener listener : listeners) {
                listener.updateBackupStatus(mediaFileId);
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Hears of upload status changes.
     */
    public interface Listener {
        void updateBackupStatus(long mediaFileId);
    }
}
