/*
 * Uploads media files during a sync pass and collects per-file timings and batch analytics.
 * startFile registers each file in fileUploadTimes. uploadFile sends the original media, then the
 * thumbnail, marks the file complete on the server, may delete the local copy, and updates shared
 * counters. finishOperation then reports any leftover batch, a backup-complete event when every
 * pending item is accounted for, and the files still pending. completedFiles, completedCount and
 * batchUploadTime carry state across uploadFile calls and are flushed every 20 completed files.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncErrorCode;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.home.sync.exception.AmazonException;
import com.renratro.android.home.sync.exception.ETagMismatchException;
import com.renratro.android.home.sync.exception.RetryOperationException;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.sync.notifications.LocalNotifications;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaUploadOperation extends SyncOperation {
    /**
     * Keys are every file started in this operation; values are elapsed upload milliseconds, or 0
     * until an upload attempt ends.
     */
    public final Map<MediaFile, Long> fileUploadTimes;
    public final FileDeleter fileDeleter;
    public final PathChecker fileFilter;
    public ArrayList<MediaFile> completedFiles;
    /**
     * Counts files that reached the cloud; the 20-file batch check and the backup-complete
     * comparison both read it.
     */
    public int completedCount = 0;
    /**
     * Counts files whose original uploaded but whose thumbnail did not, so they count toward
     * completion and toward the thumbnail failure case.
     */
    public int thumbnailPendingCount = 0;
    public long batchUploadTime = 0L;

    public MediaUploadOperation(Context context, boolean isUserInitiated) {
        super(context, isUserInitiated);
        fileDeleter = new FileDeleter(context, isUserInitiated);
        // A synchronized wrapper, so individual puts from different calls cannot corrupt the map.
        fileUploadTimes = Collections.synchronizedMap(new HashMap<>());
        completedFiles = new ArrayList<>(20);
        operationType = 0;
        fileFilter = new PathChecker(context);
    }

    @Override
    public void startFile(MediaFile file) {
        // Registering the file with 0 before uploading means finishOperation still sees it among
        // the pending files if the upload never records a time.
        fileUploadTimes.put(file, 0L);
        super.startFile(file);
    }

    /**
     * The one-element list adapts a single file to the batch updater. On failure the state is put
     * back to PENDING and the exception is rethrown, so uploadFile aborts before clearing the file
     * operation.
     */
    public final void updateFileStateOnServer(@NonNull MediaFile file) throws IOException {
        FileStateUpdater fileStateUpdater = new FileStateUpdater(context);
        List<MediaFile> files = new ArrayList<>(1);
        files.add(file);
        try {
            fileStateUpdater.updateFileStates(files);
        } catch (Exception e) {
            LogUtil.error("Error updating FileState on Server ".concat(e.toString()));
            file.fileState = FileState.PENDING;
            throw e;
        }
    }

    @Override
    public boolean uploadFile(MediaFile file, TransferModels.ProgressListener progressListener)
            throws GeneralSecurityException, IOException {
        LogUtil.debug("File [" + file.fileName + "] starting to upload.");
        long startTime = System.currentTimeMillis();
        InputStream inputStream = null;
        // Stays true while the outcome is unknown, so the finally block only does the cleanup on a throw
        boolean cleanupPending = false;

        boolean result;
        try {
            cleanupPending = true;
            String filePath = file.path;
            File mediaFile = new File(filePath);
            if (!mediaFile.exists()) {
                throw new FileNotFoundException();
            }

            long mediaLength = mediaFile.length();
            // The original is sent at most once. The flag is persisted right after, so a retry
            // after a thumbnail or server failure skips straight to the later steps.
            if (file.isForUpload() && !file.originalMediaFileUploaded) {
                // Under scoped storage the file is read through a media URI resolved by path and
                // photo/video type, not through a plain file URI.
                if (MediaPermissions.usesScopedStorage(context)) {
                    MediaUriResolver mediaUriResolver = new MediaUriResolver();
                    Uri mediaUri = mediaUriResolver.getMediaUri(
                            context, file.path, file.isPhoto() ? MediaType.Photo : MediaType.Video);
                    inputStream = mediaUriResolver.openInputStream(mediaUri, context);
                } else {
                    inputStream = contentResolver.openInputStream(Uri.fromFile(mediaFile));
                }

                // Wrapping the stream reports bytes to the progress listener. Reassigning
                // inputStream makes the later close act on the wrapper.
                ProgressInputStream progressStream = new ProgressInputStream(
                        inputStream, progressListener, file.fileName, progressListener.isEnabled(), isUserInitiated);
                inputStream = progressStream;
                new MediaUploader(context, progressStream, mediaLength, file.headers).upload(file);
                file.originalMediaFileUploaded = true;
                MediaFileDao.getInstance(context).update(file);
            }

            // The thumbnail is tried only when the server supplied both its URL and headers. If
            // the upload returns false the flag stays false, so the file never becomes COMPLETE in
            // this call.
            if (!file.thumbnailUploaded && file.thumbUrl != null && file.thumbUploadHeaders != null) {
                ThumbnailUploader tb = new ThumbnailUploader(context);
                if (tb.upload(file)) {
                    file.thumbnailUploaded = true;
                    MediaFileDao.getInstance(context).update(file);
                }
            }

            // COMPLETE is pushed to the server before the operation is cleared and saved. A server
            // failure there throws and leaves the file PENDING.
            if (file.originalMediaFileUploaded && file.thumbnailUploaded) {
                file.fileState = FileState.COMPLETE;
                updateFileStateOnServer(file);
                file.fileOperation = FileOperation.None;
                MediaFileDao.getInstance(this.context).update(file);
                SyncSetting.LastFileUploadComplete.setValue(this.context, System.currentTimeMillis());
                // The local copy is removed when its path matches the filter or the
                // delete-after-upload setting is on, and only if the file is still on the device.
                if (fileFilter.matches(file.path)
                        || (Boolean) SyncDeviceSetting.DeleteFileAfterUpload.getValue(context)) {
                    if (file.isOnDevice()) {
                        // Locking the shared deleter keeps deletions from overlapping calls from
                        // running at once.
                        synchronized (fileDeleter) {
                            fileDeleter.delete(file);
                        }
                    }
                }
            }

            // The broadcast carries the updated file so listeners can refresh that item, and it
            // goes out whether or not the file completed.
            Intent intent = new Intent("com.renratro.android.home.intent.sync.action.SyncItemUpdated");
            intent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", file);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            result = true;
            cleanupPending = false;
        } catch (FileNotFoundException e) {
            // A missing file is dropped from the database and reported as false, not retried.
            LogUtil.warn("[BACKUP] File not found, delete from DB");
            ArrayList<MediaFile> photos = new ArrayList<>(1);
            photos.add(file);
            MediaFileDao.getInstance(context).delete(photos);
            result = false;
            cleanupPending = false;
        } catch (AmazonException | ETagMismatchException e) {
            if (e instanceof AmazonException) {
                long elapsedTime = System.currentTimeMillis() - startTime;
                AnalyticsTracker.trackRequest(
                        context,
                        true,
                        elapsedTime,
                        ((AmazonException) e).getHttpStatusCode(),
                        ((AmazonException) e).getErrorCode());
            }

            throw new RetryOperationException(e);
        } finally {
            // Runs only when something other than the handled FileNotFoundException was thrown. It
            // does the same bookkeeping as the normal path so counters and the stream stay
            // consistent.
            if (cleanupPending) {
                LogUtil.debug(
                        "File [" + file.fileName + "] [" + file.fileState + "]");
                long elapsedTime = System.currentTimeMillis() - startTime;
                fileUploadTimes.put(file, elapsedTime);
                if (file.isOnCloud()) {
                    batchUploadTime += elapsedTime;
                    completedFiles.add(file);
                    ++completedCount;
                    LogUtil.debug("File [" + file.fileName + "]  upload Complete.");
                } else if (file.originalMediaFileUploaded && !file.thumbnailUploaded) {
                    ++thumbnailPendingCount;
                }

                // A batch goes out each time the running count hits a multiple of 20, for example
                // at the 20th and 40th files. completedFiles and batchUploadTime then start over.
                if (completedCount > 0 && completedFiles.size() > 0 && completedCount % 20 == 0) {
                    LogUtil.debug("Sending FileUploadCompleteEvent after uploading 20 files");
                    FreeUpAnalyticsParams.sendFileUploadCompleteEvent(context, completedFiles, batchUploadTime);
                    completedFiles = new ArrayList<>(20);
                    batchUploadTime = 0L;
                }

                CloseUtil.closeQuietly(inputStream);
            }
        }

        // Normal-path bookkeeping, reached after success or a missing file. For a missing file
        // isOnCloud is presumably false, so it only records the time.
        LogUtil.debug("File [" + file.fileName + "] [" + file.fileState + "]");
        long elapsedTime = System.currentTimeMillis() - startTime;
        fileUploadTimes.put(file, elapsedTime);
        if (file.isOnCloud()) {
            batchUploadTime += elapsedTime;
            completedFiles.add(file);
            ++completedCount;
            LogUtil.debug("File [" + file.fileName + "]  upload Complete.");
        } else if (file.originalMediaFileUploaded && !file.thumbnailUploaded) {
            ++thumbnailPendingCount;
        }

        // Same 20-file batching as the exceptional path.
        if (completedCount > 0 && completedFiles.size() > 0 && completedCount % 20 == 0) {
            LogUtil.debug("Sending FileUploadCompleteEvent after uploading 20 files");
            FreeUpAnalyticsParams.sendFileUploadCompleteEvent(context, completedFiles, batchUploadTime);
            completedFiles = new ArrayList<>(20);
            batchUploadTime = 0L;
        }

        CloseUtil.closeQuietly(inputStream);
        return result;
    }

    @Override
    public void finishOperation(boolean cancelled) {
        LogUtil.debug("finishOperation started: hasError: " + cancelled);
        if (fileUploadTimes.isEmpty()) {
            LogUtil.debug("mFileUploadEvents is empty. finishOperation ended");
        } else {
            // Sends the partial batch that the 20-file rule did not flush, for example the last 5
            // files after 45 completions.
            if (completedCount > 0 && completedFiles.size() > 0 && completedCount % 20 != 0) {
                FreeUpAnalyticsParams.sendFileUploadCompleteEvent(context, completedFiles, batchUploadTime);
                completedFiles.clear();
            }

            // Example: 3 pending photos plus 2 pending videos make 5. 4 completed files plus 1
            // awaiting its thumbnail also make 5, so backup completion is reported.
            int pendingCount = (Integer) SyncSetting.NumberPendingPhotos.getValue(context)
                    + (Integer) SyncSetting.NumberPendingVideos.getValue(context);
            int completeCount = completedCount + thumbnailPendingCount;
            if (completeCount > 0 && pendingCount == completeCount) {
                LogUtil.debug("Sending backup complete event after uploading all files");
                SyncSetting.LastSyncSuccessTime.setValue(context, System.currentTimeMillis());
                FreeUpAnalyticsParams.sendBackupCompleteEvent(context, fileUploadTimes);
                LocalNotifications.onBackupComplete(context);
                completedCount = 0;
                batchUploadTime = 0L;
            }

            // Collects every file started in this operation that is still pending, whether or not
            // its upload ever recorded a time.
            List<MediaFile> failedFiles = new ArrayList<>(fileUploadTimes.size());
            Iterator<MediaFile> iterator = fileUploadTimes.keySet().iterator();

            while (iterator.hasNext()) {
                MediaFile file = iterator.next();
                if (file.isPending()) {
                    failedFiles.add(file);
                }
            }

            if (failedFiles.size() > 0) {
                LogUtil.debug("Logging FileUploadPaused event for " + failedFiles.size() + " files.");
                // When the pending files number exactly as many as the thumbnail-pending ones, the
                // pause is reported as a thumbnail generation failure. Otherwise the stored sync
                // error code names it.
                if (failedFiles.size() == thumbnailPendingCount) {
                    FreeUpAnalyticsParams.sendFileUploadPausedEvent(
                            context, failedFiles, SyncResult.ThumbnailGenerationFailed.name());
                } else {
                    com.renratro.android.home.sync.enums.SyncErrorCode syncErrorCode = FileKeys.getSyncErrorCode(context);
                    LogUtil.debug("[SYNC] Error "
                            + syncErrorCode.getErrorCode()
                            + ", backup paused.");
                    FreeUpAnalyticsParams.sendFileUploadPausedEvent(context, failedFiles, syncErrorCode.name());
                }
            }
        }
    }
}
