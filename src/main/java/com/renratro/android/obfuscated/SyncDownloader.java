/*
 * Saves server media files into public storage under DCIM or a Pictures sub folder. download
 * resumes bytes into a partial file in the app's files directory, checks it with FileKeys.matches,
 * copies it to the destination and marks the file complete in the database. It falls back to a sub
 * folder named after the file id when a different file already holds the name or another
 * concurrent download has claimed the path. pendingPaths tracks those claims under this object's
 * lock. A matching cached copy written by TempFileHelper is reused instead of copying from the
 * network, and awaitTasks waits on the queued futures.
 */
package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.sync.exception.AmazonException;
import com.renratro.android.home.sync.exception.ETagMismatchException;
import com.renratro.android.home.sync.exception.FileDownloadCancelException;
import com.renratro.android.home.sync.exception.RetryOperationException;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.util.AnalyticEvent;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Downloads media files into DCIM or Pictures/[app name]. When the destination name is already taken, the file goes
 * into a sub folder named after its file id.
 */
public class SyncDownloader extends SyncOperation {
    /**
     * Paths claimed by in-flight downloads whose destination did not exist yet. It is read and
     * changed only inside synchronized (this), and each claim is removed in download's finally
     * block.
     */
    public final Set<String> pendingPaths = new HashSet<>();
    public final String filesDirPath;
    @NonNull
    public final StreamCopier streamCopier;
    @NonNull
    public final MediaScanner2 mediaScanner;
    public final String instanceId = IdGenerator.generate();

    public SyncDownloader(@NonNull Context context) {
        this(context, false);
    }

    public SyncDownloader(@NonNull Context context, boolean useMultiThread) {
        super(context, useMultiThread);
        filesDirPath = context.getFilesDir().getAbsolutePath();
        streamCopier = new StreamCopier();
        // Assigned after super(...) returns, so it replaces any value the superclass constructor
        // set, whatever useMultiThread was.
        maxThreads = 1;
        mediaScanner = new MediaScanner2();
    }

    /**
     * @return true if downloaded successfully, false otherwise.
     * @throws IOException when the download fails or is cancelled.
     */
    @Override
    public boolean download(@NonNull final MediaFile mediaFile, TransferModels.ProgressListener progressListener) throws IOException {
        long startTime = System.currentTimeMillis();
        // Checked before any file work, so a cancelled batch touches no files.
        DownloadCancelFlag.getInstance().throwIfCancelled("Cancelled Download");
        File destinationFile = getDestinationFile(mediaFile);
        String claimedPath = null;
        String parentDir = destinationFile.getParent();
        File destinationBaseDir = Environment.getExternalStoragePublicDirectory(getRelativeDir(mediaFile));
        // Both the primary destination and the file-id fallback must resolve canonically inside
        // the base directory. For example, fileName "../a.jpg" under base ".../DCIM" resolves to a
        // path outside "DCIM/", so the file is skipped.
        if (!isWithin(destinationBaseDir, destinationFile)
                || !isWithin(destinationBaseDir, new File(parentDir + File.separator + mediaFile.fileId, destinationFile.getName()))) {
            logger.warn("Destination of file [" + mediaFile.fileId + "] is outside " + destinationBaseDir.getAbsolutePath() + ". Moving on..");
            return false;
        }
        if (destinationFile.exists()) {
            // A same-named file whose keys match counts as already downloaded and is recorded
            // without any network copy.
            if (FileKeys.matches(mediaFile, destinationFile)) {
                logger.info("File already downloaded!!");
                markDownloaded(mediaFile, destinationFile);
                return true;
            }
            // there is a file with the same name but different checksum than the server. Save with a different name
            else {
                // The fallback path is parent/<fileId>/<name>. It is not added to pendingPaths.
                destinationFile = new File(parentDir + File.separator + mediaFile.fileId, destinationFile.getName());
            }
        } else {
            // The first download to add a path wins it, and any later one with the same name goes
            // to the file-id sub folder. claimedPath is set only for the winner, so the finally
            // block releases only its own claim.
            synchronized (this) {
                // another download already claimed this path, so use the file id sub folder
                String path = joinPath(parentDir, destinationFile.getName());
                if (pendingPaths.add(path)) {
                    claimedPath = path;
                } else {
                    destinationFile = new File(parentDir + File.separator + mediaFile.fileId, destinationFile.getName());
                }
            }
        }

        // Shared by the success event and every failure event below, and the failure handlers add
        // status keys to it.
        HashMap<String, String> eventData = new HashMap<>(5);
        eventData.put("fileType", (mediaFile.isPhoto() ? MediaType.Photo : MediaType.Video).getFileType());
        eventData.putAll(FreeUpAnalyticsParams.fromMediaFiles(new ArrayList<>(Collections.singletonList(mediaFile))));

        // The partial file is <fileId>.partial in the files directory, the same name that
        // cleanPartialFiles keeps for live files.
        File partialFile = new File(filesDirPath, getPartialFileName(mediaFile));
        if (!isWithin(new File(filesDirPath), partialFile)) {
            logger.warn("Partial file of [" + mediaFile.fileId + "] is outside the files directory. Moving on..");
            return false;
        }
        // length() is 0 when no partial file exists, so a fresh download starts at offset 0.
        long existingByteCount = partialFile.length(); // to resume downloads
        try {
            // hasCachedFile returns false on any error, so a failed cache check falls through to a
            // network copy.
            final boolean tempFileFound = TempFileHelper.hasCachedFile(context, mediaFile);
            DownloadCancelFlag.getInstance().throwIfCancelled("Download cancelled");
            if (tempFileFound) {
                logger.info("File [" + mediaFile.fileName + "] already cached. transferring it to: " + destinationFile.getPath());
                // moveToDestination returns false on an IOException. The GeneralSecurityException
                // thrown here is caught below and becomes a RetryOperationException.
                if (!moveToDestination(mediaFile,TempFileHelper.getTempFile(context,mediaFile),destinationFile ))
                    throw new GeneralSecurityException("Failed to move cached file to " + destinationFile.getPath());

            } else {
                // MODE_APPEND makes new bytes extend the partial file, matching the offset passed
                // to setStartOffset and the copier.
                ProgressOutputStream output = new ProgressOutputStream(context.openFileOutput(partialFile.getName(), Context.MODE_APPEND),
                                                                       progressListener,
                                                                       mediaFile.fileName);
                output.setStartOffset(existingByteCount);
                // Reset so the elapsed time reported for an AmazonException covers only the copy.
                startTime = System.currentTimeMillis();
                try {
                    streamCopier.copy(context,
                                      mediaFile,
                                      output,
                                      existingByteCount);
                } finally {
                    // Closed before the partial file is opened again for verification below.
                    CloseUtil.closeQuietly(output);
                }
            }
            // A cached file was already matched by hasCachedFile, so only a network copy is
            // verified here, by reading the whole partial file back.
            if (tempFileFound || FileKeys.matches(mediaFile, context.openFileInput(partialFile.getName()))) {
                if (!tempFileFound) {
                    if (!moveToDestination(mediaFile, partialFile, destinationFile))
                        throw new GeneralSecurityException("Failed to rename file from " + partialFile.getPath() + " to " + destinationFile.getPath());
                    // moveToDestination already deletes its source through context.deleteFile, so
                    // this deletes only a partial file that survived.
                    if (partialFile.exists() && !context.deleteFile(partialFile.getName())) {
                        logger.warn("Failed deleting partial file " + "after using the valid temporary " + partialFile.getAbsolutePath());
                    }
                }
                // markDownloaded also deletes the cached temp file, so a reused cache is not kept.
                markDownloaded(mediaFile,
                               destinationFile);
                AnalyticsTracker.track(context,
                                            AnalyticEvent.SuccessSave,
                                            eventData);
                return true;
            }
            // A mismatched partial file is deleted so the next attempt starts from offset 0
            // instead of appending to bad bytes.
            if (partialFile.exists() && !context.deleteFile(partialFile.getName())) {
                logger.warn("Failed deleting partial file " + "after checking content is corrupted: " + partialFile.getAbsolutePath());
            }
            // Caught by the catch below that lists ETagMismatchException, so a corrupt download is
            // retried.
            throw new ETagMismatchException("Validation of downloaded file failed. It's probably corrupted");
        } catch (HttpStatusException e) {
            eventData.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(e.getStatus()));
            eventData.put(ApiEvent.Keys.httpStatusMessage.toString(), e.toString());

            AnalyticsTracker.trackFailure(context,
                                          AnalyticEvent.FailSave,
                                          eventData);

            // HTTP failures are rethrown as retryable after the status code and message are
            // recorded.
            throw new RetryOperationException(e);
        } catch (FileNotFoundException e) {
            // The file is skipped without a retry. This clause also catches a
            // FileNotFoundException from openFileOutput or openFileInput, not only from the
            // network copy.
            logger.warn(String.format("FileNotFoundException while transmitting file [%s]. Moving on..", e));
            eventData.put(ApiEvent.Keys.httpStatusCode.toString(), "-1");
            eventData.put(ApiEvent.Keys.httpStatusMessage.toString(), e.toString());

            AnalyticsTracker.trackFailure(context,
                                          AnalyticEvent.FailSave,
                                          eventData);
            return false;
        } catch (GeneralSecurityException | ETagMismatchException | AmazonException e) {
            // Checksum mismatch, failed move or storage error: the operation is retried later.
            logger.debug(String.format("%s while transmitting downloading %s", e.getClass().getSimpleName(), mediaFile.fileName), e);
            eventData.put(ApiEvent.Keys.httpStatusCode.toString(), "-1");
            eventData.put(ApiEvent.Keys.httpStatusMessage.toString(), e.toString());

            // Only storage errors also report request metrics, with the time since startTime and
            // the service's status and error codes.
            if (e instanceof AmazonException) {
                AmazonException amazonException = (AmazonException) e;
                AnalyticsTracker.trackRequest(context,
                                              false,
                                              System.currentTimeMillis() - startTime,
                                              amazonException.getHttpStatusCode(),
                                              amazonException.getErrorCode());
            }

            AnalyticsTracker.trackFailure(context,
                                          AnalyticEvent.FailSave,
                                          eventData);

            throw new RetryOperationException(e);
        } catch (FileDownloadCancelException e) {
            // Listed before the IOException clause, so a cancel is rethrown without being reported
            // as a failed save.
            throw new FileDownloadCancelException("Canceled while downloading");
        } catch (IOException e) {
            eventData.put(ApiEvent.Keys.httpStatusCode.toString(), "-1");
            eventData.put(ApiEvent.Keys.httpStatusMessage.toString(), e.toString());

            AnalyticsTracker.trackFailure(context,
                                          AnalyticEvent.FailSave,
                                          eventData);
            // Any other IO failure is reported and rethrown wrapped, not as retryable.
            throw new IOException(e);
        } finally {
            // Runs on every exit from the try block and releases the claim, so a later download
            // with the same name can use the primary path again.
            if (claimedPath != null) {
                synchronized (this) {
                    pendingPaths.remove(claimedPath);
                }
            }
        }
    }

    /**
     * Manages a cached copy of a media file in the app's files directory, named <fileId>.<ext>.
     * download checks this copy and moves it instead of copying from the network.
     */
    public static class TempFileHelper {
        public static Logger log = LoggerFactory.getLogger(TempFileHelper.class);

        @NonNull
        public static File getTempFile(Context c, @NonNull MediaFile file) {
            // Uses the non-video variant, so the extension of a live photo comes from its type or
            // name rather than "mov".
            return buildTempFile(c, file, false);
        }

        public static boolean hasCachedFile(Context context, @NonNull MediaFile mediaFile) {
            try {
                File tempFile = getTempFile(context, mediaFile);
                // A cached file that resolves outside the files directory is treated as absent.
                if (!isWithin(context.getFilesDir(), tempFile)) {
                    return false;
                }
                return FileKeys.matches(mediaFile, context.openFileInput(tempFile.getName()));
            } catch (Exception e) {
                // Any failure, including a missing file, means no usable cache.
                return false;
            }
        }

        public static void deleteTempFile(Context c, @NonNull MediaFile file) {
            File tempFile = getTempFile(c, file);
            if (tempFile.exists() && !c.deleteFile(tempFile.getName())) {
                log.warn("Error deleting the temp file: " + tempFile.getAbsolutePath());
            }
        }

        /**
         * Downloads the file into the app's files directory, named after mediaFile.fileId.
         * Writing stops with an InterruptedIOException once cancelCheck.isStopped() returns true.
         */
        @WorkerThread
        public static void downloadTo(@NonNull final Context context, @NonNull final MediaFile mediaFile, @NonNull final CancelCheck cancelCheck)
                throws IOException {
            long startTime = System.currentTimeMillis();
            FileOutputStream cache = null;
            try {
                StreamCopier copier = new StreamCopier();
                // The video variant is used here, so a live photo is cached as <fileId>.mov.
                File tempFile = buildTempFile(context, mediaFile, true);
                if (!isWithin(context.getFilesDir(), tempFile)) {
                    throw new IOException("Temporary file is outside the files directory: " + tempFile.getPath());
                }
                // Opened in append mode, so copying resumes at tempFile.length(). Only the
                // three-argument write is overridden, and it checks isStopped before each write.
                cache = new FileOutputStream(tempFile, true) {
                    @Override
                    public void write(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
                        if (cancelCheck.isStopped()) {
                            throw new InterruptedIOException("Caller cancelled the download.");
                        }
                        super.write(buffer, byteOffset, byteCount);
                    }
                };

                startTime = System.currentTimeMillis();
                if (mediaFile.isLivePhoto()) {
                    // For a live photo only the video part is copied, and it is not
                    // fingerprint-checked.
                    copier.copyVideo(context, mediaFile, cache, tempFile.length());
                } else {
                    copier.copy(context, mediaFile, cache, tempFile.length());
                    // A fingerprint mismatch deletes the file, so the next attempt starts over
                    // instead of resuming from bad bytes.
                    if (!FileHasher.getFingerprint(tempFile).equals(mediaFile.fileFingerPrint)) {
                        context.deleteFile(tempFile.getName());
                        throw new IOException("Downloaded file is corrupted");
                    }
                }
                log.info("File Download Successful. Saved in app data");
            } catch (AmazonException e) {
                AnalyticsTracker.trackRequest(context,
                                              false,
                                              System.currentTimeMillis() - startTime,
                                              e.getHttpStatusCode(),
                                              e.getErrorCode());
                // Request metrics are recorded, then the same exception propagates to fetchFile.
                throw e;
            } finally {
                CloseUtil.closeQuietly(cache);
            }
        }

        @NonNull
        public static File buildTempFile(Context c, @NonNull MediaFile mediaFile, boolean useVideoCachedFile) {
            // Defaults to "jpg". For a live photo with the video flag it is "mov". Otherwise the
            // text after the type's '/' is used, and then the name's extension overrides it. For
            // example, "image/heic" with "IMG_1.JPG" gives "JPG", a name without a dot keeps
            // "heic", and a type without '/' is used whole.
            String ext = "jpg";
            if (useVideoCachedFile && mediaFile.isLivePhoto()) {
                ext = "mov";
            } else {
                if (mediaFile.fileType != null && !mediaFile.fileType.endsWith("/")) {
                    ext = mediaFile.fileType.substring(mediaFile.fileType.indexOf('/') + 1);
                }

                if (mediaFile.fileName != null) {
                    int index = mediaFile.fileName.lastIndexOf(".");

                    if (index >= 0 && index < mediaFile.fileName.length()) {
                        ext = mediaFile.fileName.substring(index + 1);
                    }
                }
            }

            File tempFile = new File(c.getFilesDir(), String.format("%s.%s", mediaFile.fileId, ext));
            ensureParentDir(tempFile);
            return tempFile;
        }

        public static void ensureParentDir(@NonNull File tempFile) {
            File parentDir = tempFile.getParentFile();
            // A failure to create the directory is only logged, and the later write then fails.
            if (!parentDir.exists() && !parentDir.mkdirs()) {
                log.warn("Failed creating parent directory: " + parentDir.getAbsolutePath());
            }
        }

        @NonNull
        @WorkerThread
        public static File fetchFile(Context context, @NonNull MediaFile mediaFile, @NonNull CancelCheck cancelCheck, boolean useWatchFace) {
            // The path returned is the one built here, even when the download fails or is
            // cancelled. Callers must check that it exists.
            File fetchedFile = buildTempFile(context, mediaFile, useWatchFace); // we may not actually get this file, but it will be used down the chain
            FileStateUpdater updater = new FileStateUpdater(context);
            boolean hasUrlReady = false;
            try {
                // && binds tighter than ||, so the URL counts as ready when fileId is null, or
                // when the URL is valid and usable for GET.
                if (mediaFile.fileId == null || URLUtil.isValidUrl(mediaFile.locatorUrl) && mediaFile.isUrlForGet()) {
                    hasUrlReady = true;
                } else {
                    // A URL not usable for GET is refreshed and stored before downloading.
                    if (!mediaFile.isUrlForGet()) {
                        mediaFile = updater.refreshUrl(mediaFile);
                        MediaFileDao.getInstance(context).update(mediaFile);
                    } else {
                        // The stored row may already hold a valid GET URL, which avoids a refresh.
                        MediaFile storedFile = MediaFileDao.getInstance(context).findById(mediaFile.fileId);
                        if (storedFile == null || !URLUtil.isValidUrl(storedFile.locatorUrl) || !storedFile.isUrlForGet()) {
                            mediaFile = updater.refreshUrl(mediaFile);
                            MediaFileDao.getInstance(context).update(mediaFile);
                        } else {
                            mediaFile = storedFile;
                            hasUrlReady = true;
                        }
                    }
                }
                // This refreshed URL is not written back to MediaFileDao, unlike the other
                // refreshes.
                if ((mediaFile.isLivePhoto()) && hasUrlReady) {                    // the caller requested to download a video from the most current url
                    mediaFile = updater.refreshUrl(mediaFile);
                }

                downloadTo(context, mediaFile, cancelCheck);
            } catch (InterruptedIOException e) {
                // The cached file is deleted only on a real cancel. When the download only
                // stopped, the bytes stay so a later call can append to them.
                if (cancelCheck.isCancelled()) {
                    deleteTempFile(context, mediaFile);
                }
            } catch (IOException e) {
                // One retry with a refreshed URL. A second failure is only logged, and the method
                // still returns the file path.
                try {
                    if (mediaFile.fileId != null) {
                        log.warn("[" + mediaFile.fileId + "]" + "Refreshing url and getting it again");
                        mediaFile = updater.refreshUrl(mediaFile);
                        MediaFileDao.getInstance(context).update(mediaFile);
                        downloadTo(context, mediaFile, cancelCheck);
                    } else {
                        log.warn("[mediaFile.fileId] is null, Not refreshing url and getting it again");
                    }
                } catch (Exception retryException) {
                    log.debug("[" + mediaFile.fileId + "] " + "Failed getting file for the second time.", retryException);
                }
            } catch (Exception e) {
                // Other failures are logged and swallowed, so fetchFile never throws.
                log.warn("Failed getting file." + e);
            }
            return fetchedFile;
        }

        /**
         * isStopped is checked before every cache write to abort it, and isCancelled then decides
         * whether the cached bytes are deleted.
         */
        public interface CancelCheck {
            /**
             * @return true if the current parent operation was cancelled for this download.
             */
            boolean isCancelled();

            /**
             * @return true if you should stop trying to download this file.
             */
            boolean isStopped();
        }

    }

    /**
     * @param mediaFile
     * @return file object where you would want to save the file
     */
    public File getDestinationFile(MediaFile mediaFile) { return new File(Environment.getExternalStoragePublicDirectory(getRelativeDir(mediaFile)), mediaFile.fileName); }

    /**
     * Files whose stored path lies under the public DCIM directory go back to DCIM, for example
     * ".../DCIM/Camera/a.jpg". A null or other path goes to Pictures/<app name>.
     */
    public final String getRelativeDir(MediaFile mediaFile) {
        String path = mediaFile.path;
        boolean inDCIMCamera = path != null && path.startsWith(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
        return (inDCIMCamera) ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES + File.separator + context.getString(ResourceIds.app_name);
    }

    /**
     * A null fileId gives "null.partial".
     */
    public final String getPartialFileName(MediaFile mediaFile) {
        String fileId = mediaFile.fileId;
        return fileId + ".partial";
    }

    public final String joinPath(String parent, String name) {
        // No separator is inserted between the two parts.
        return parent + name;
    }

    /**
     * Canonical paths resolve ".." segments and symlinks. The added separator stops a sibling such
     * as ".../DCIM2" from matching base ".../DCIM", and the base directory itself never matches.
     */
    private static boolean isWithin(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @NonNull
    public MediaScanner2 getMediaScanner() { return mediaScanner; }

    public String getInstanceId() {
        return this.instanceId;
    }

    /**
     * Copies the temporary file to its destination, through the media store when scoped storage is used,
     * and deletes the temporary file afterwards.
     *
     * @return true if the file was copied, false on an IOException.
     */
    public final boolean moveToDestination(MediaFile mediaFile, File tempFile, File destinationFile) throws IOException {
        FileChannel sourceChannel = null;
        FileChannel destinationChannel = null;
        FileOutputStream outputStream = null;

        try {

            // With scoped storage the bytes go through a new MediaStore row instead of a direct
            // file path.
            if(MediaPermissions.usesScopedStorage(context)) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, destinationFile.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, mediaFile.fileType);
                String relativeDir = getRelativeDir(mediaFile);

                // A parent ending with the file id marks the fallback sub folder, so the relative
                // path gets "/<fileId>" appended.
                boolean isPartOfBucket = Objects.requireNonNull(destinationFile.getParent()).endsWith(mediaFile.fileId);

                values.put(MediaStore.MediaColumns.RELATIVE_PATH, isPartOfBucket ? relativeDir + File.separator + mediaFile.fileId : relativeDir);

                Uri mediaUri = mediaFile.isPhoto() ? MediaType.Photo.getUri() : MediaType.Video.getUri();
                Uri uri = contentResolver.insert(mediaUri, values);
                // Cast to FileOutputStream because the copy below needs its FileChannel.
                outputStream = (FileOutputStream) contentResolver.openOutputStream(uri);

            } else {
                File localDestinationDir = Objects.requireNonNull(destinationFile.getParentFile());
                if(!localDestinationDir.exists() && !localDestinationDir.mkdirs()) {
                    logger.warn("Failed to create output directory: " + localDestinationDir.getAbsolutePath() + " for file " + destinationFile.getAbsolutePath());
                }
                outputStream = new FileOutputStream(destinationFile);

            }
            logger.debug("File downloaded to " + tempFile.getAbsolutePath() + ". Transferring to destination file: " + destinationFile.getAbsolutePath());

            // The source is always read through its path, while deleteFile below removes it by
            // name from the app's files directory, where download and TempFileHelper place both
            // partial and cached files.
            sourceChannel = (new FileInputStream(tempFile)).getChannel();
            destinationChannel = outputStream.getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel);
            //delete from temp directory after copy is complete
            context.deleteFile(tempFile.getName());
            return true;
        } catch (IOException e) {
            // Failures are reported as false, which download turns into GeneralSecurityException.
            logger.debug("IOException while moving downloaded file from temp to save destination ", e);
        } finally {
            CloseUtil.closeQuietly(sourceChannel, destinationChannel, outputStream);
        }
        // Reached only after an IOException was caught.
        return false;
    }

    /**
     * Points the media scanner at the final path, records the path and COMPLETE state in
     * MediaFileDao, and deletes any cached temp file. It then broadcasts the updated item locally
     * so listeners can refresh.
     */
    public final void markDownloaded(MediaFile mediaFile, File destinationFile) {

        String finalPath = destinationFile.getAbsolutePath();
        mediaScanner.scanFile(context, finalPath, null);
        mediaFile.path = finalPath;
        mediaFile.fileOperation = FileOperation.None;
        mediaFile.fileState = FileState.COMPLETE;
        MediaFileDao.getInstance(context).update(mediaFile);

        TempFileHelper.deleteTempFile(context, mediaFile);

        Intent i = new Intent("com.renratro.android.home.intent.sync.action.SyncItemUpdated");
        i.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", mediaFile);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }

    /**
     * Deletes every .partial file in the files directory whose name does not match a file in the
     * list, and returns the total size of those kept. For example, with list [a], "a.partial" of
     * 100 bytes and "b.partial" give 100, and b is deleted. An empty list deletes all partial
     * files and returns 0.
     */
    public long cleanPartialFiles(List<MediaFile> mediaFiles) {
        long totalSize = 0;
        final Set<String> validPartialFileNames = new HashSet<>(mediaFiles.size());
        for (MediaFile mediaFile : mediaFiles) {
            validPartialFileNames.add(mediaFile.fileId + ".partial");
        }

        File appDataFilesDir = context.getFilesDir();
        File[] partialFiles = appDataFilesDir.listFiles((dir, name) -> {
            return name.endsWith(".partial");
        });

        if (partialFiles != null) {
            for (File partialFile : partialFiles) {
                if (!validPartialFileNames.contains(partialFile.getName())) {
                    if (!context.deleteFile(partialFile.getName())) {
                        logger.warn("Failed to delete partial file: " + partialFile.getAbsolutePath());
                    }
                } else {
                    totalSize += partialFile.length();
                }
            }
        }

        return totalSize;
    }

    /**
     * Waits for the queued transfers.
     *
     * @return true when none of them reported an error.
     */
    @Override
    public boolean awaitTasks() throws IOException, GeneralSecurityException {
        // Progress starts with the number of queued futures.
        taskProgress.start(futures.size(), operationType);
        boolean hasAnyErrors = false;
        try {
            for (Future<Exception> next : futures) {
                try {
                    // Blocks until the task ends. Each task returns its exception as its value,
                    // with null meaning success.
                    Exception e = next.get();
                    if (e == null) {
                        // Cancellation is checked only after a successful task, and break stops
                        // waiting on the remaining futures.
                        if (DownloadCancelFlag.getInstance().isCancelled()) {
                            break;
                        }
                        continue;
                    }
                    hasAnyErrors = true;
                    // The task's exception is rethrown so the catch clauses below can route it by
                    // type.
                    throw e;
                } catch (InterruptedException | ExecutionException ex) {
                    // These are logged and the loop goes on. If a task returned one as its value,
                    // hasAnyErrors is already true.
                    logger.debug("[InterruptedException | ExecutionException] while completing operation. ", ex);
                } catch (IOException | GeneralSecurityException ioex) {
                    // IO and security failures propagate unchanged and end the wait early.
                    throw ioex;
                } catch (Exception uncaught) {
                    hasAnyErrors = true;
                    logger.error("Uncaught exception thrown while performing operation. Wrapping this as an IOException", uncaught);
                    throw new IOException(uncaught);
                }
            }
        } finally {
            // Runs even when an exception propagates, so tasks are always cleared and completion
            // is always reported.
            clearTasks();
            onCompleted(hasAnyErrors);
        }

        // True only when the loop ended without any task returning an exception.
        return hasAnyErrors == false;
    }
}
