package com.renratro.android.obfuscated;

import android.content.ContentResolver;
import android.content.Context;

import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A batch of file transfers (uploads for backup, downloads for restore). Files are queued with
 * {@link #submit} and transferred on up to maxThreads threads; {@link #awaitTasks} waits for them,
 * and the subclass learns the outcome in {@link #finishOperation}. Each transfer's result is the
 * exception it ended with, or null.
 */
public abstract class SyncOperation {
    /** operationType of uploads. */
    public static final int UPLOAD = 0;
    /** operationType of downloads. */
    public static final int DOWNLOAD = 1;

    public final Logger logger = LoggerFactory.getLogger(getClass());
    public final Context context;
    public final ContentResolver contentResolver;
    public final boolean isUserInitiated;
    /**
     * Parallel transfers: the configured thread count when the user started the work, one
     * otherwise. Read when the first file is queued.
     */
    public int maxThreads;
    public int operationType = DOWNLOAD;
    public final List<Future<Exception>> futures = new ArrayList<>();
    public final TaskProgress taskProgress = new TaskProgress();
    /** The files of the queued transfers, in queue order. */
    public final List<MediaFile> queuedFiles = new ArrayList<>();
    private ExecutorService executor;

    public SyncOperation(Context context, boolean isUserInitiated) {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.isUserInitiated = isUserInitiated;
        maxThreads = isUserInitiated ? Math.max(1, (Integer) FileSyncSetting.FileOperationThreadCount.getValue(context)) : 1;
    }

    /**
     * Queues the transfer of the file: an upload or a download as operationType says. An upload
     * counts as pending in UploadStatusManager until the batch ends.
     */
    public void submit(final MediaFile file) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(maxThreads);
        }
        if (operationType == UPLOAD) {
            UploadStatusManager.getInstance().setPending(file.id, true);
        }
        queuedFiles.add(file);
        futures.add(executor.submit(() -> {
            try {
                startFile(file);
                if (operationType == UPLOAD) {
                    uploadFile(file, taskProgress);
                } else {
                    download(file, taskProgress);
                }
                return null;
            } catch (Exception e) {
                return e;
            } finally {
                taskProgress.fileDone();
            }
        }));
    }

    /**
     * Called on the transfer thread before the file's transfer.
     */
    public void startFile(MediaFile file) {
        logger.debug("Starting transfer of file [" + file.fileName + "]");
    }

    /**
     * Downloads the file; only download operations do.
     */
    public boolean download(MediaFile mediaFile, TransferModels.ProgressListener progressListener) throws IOException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not download");
    }

    /**
     * Uploads the file; only upload operations do.
     */
    public boolean uploadFile(MediaFile file, TransferModels.ProgressListener progressListener)
            throws GeneralSecurityException, IOException {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " does not upload");
    }

    /**
     * Waits for the queued transfers in order and ends the batch. The first IOException or
     * GeneralSecurityException a transfer ended with is thrown (others are wrapped in an
     * IOException); a cancelled backup stops the waiting.
     *
     * @return true when no transfer failed.
     */
    public boolean awaitTasks() throws IOException, GeneralSecurityException {
        taskProgress.start(futures.size(), operationType);
        boolean hasAnyErrors = false;
        try {
            for (Future<Exception> future : futures) {
                Exception e;
                try {
                    e = future.get();
                } catch (InterruptedException | ExecutionException ex) {
                    logger.debug("Transfer did not complete. ", ex);
                    hasAnyErrors = true;
                    continue;
                }
                if (e == null) {
                    if (LogTracker.getInstance().isActive()) {
                        break;
                    }
                    continue;
                }
                hasAnyErrors = true;
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                if (e instanceof GeneralSecurityException) {
                    throw (GeneralSecurityException) e;
                }
                throw new IOException(e);
            }
        } finally {
            clearTasks();
            onCompleted(hasAnyErrors);
        }
        return !hasAnyErrors;
    }

    /**
     * Drops the queued transfers; ones still running are interrupted. Their uploads are no longer
     * pending.
     */
    public void clearTasks() {
        for (Future<Exception> future : futures) {
            future.cancel(true);
        }
        futures.clear();
        if (operationType == UPLOAD) {
            for (MediaFile file : queuedFiles) {
                UploadStatusManager.getInstance().setPending(file.id, false);
            }
        }
        queuedFiles.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public void onCompleted(boolean hasErrors) {
        taskProgress.finish();
        finishOperation(hasErrors);
    }

    /**
     * The batch is over; hasErrors tells whether any transfer failed.
     */
    public void finishOperation(boolean hasErrors) {
    }

    /**
     * Counts files and bytes of the batch and passes each change to the callback, if one is set.
     */
    public static class TaskProgress implements TransferModels.ProgressListener {
        public SyncCallback callback;
        public int operation;
        public int totalCount;
        public int currentCount;
        public long currentBytes;

        public synchronized void start(int totalCount, int operation) {
            this.totalCount = totalCount;
            this.operation = operation;
            publish();
        }

        public synchronized void fileDone() {
            currentCount++;
            publish();
        }

        public synchronized void finish() {
            totalCount = 0;
            currentCount = 0;
            currentBytes = 0;
        }

        @Override
        public synchronized void onBytesTransferred(long byteCount) {
            currentBytes += byteCount;
        }

        @Override
        public boolean isEnabled() {
            return callback != null;
        }

        private void publish() {
            if (callback != null) {
                callback.onProgress(new SyncProgress(operation, operation, totalCount, currentCount, 0L, currentBytes, null, null));
            }
        }
    }
}
