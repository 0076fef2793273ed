/*
 * Scans device photos and videos, matches them to stored MediaFile records and saves new content
 * as pending upload. scanMediaTypes builds a ScanState per type, seeds it from stored records in
 * processScannedFiles, then walks the excluded folders and the media store; each file goes through
 * buildMediaFile, which fingerprints it and records a move, skips a known or duplicate file, or
 * saves a new record. Results gather in the instance lists and the ScanState map, cleared at the
 * start of each run, while excluded paths and ignored ids are static. Progress goes out as local
 * broadcasts, and totals are written to sync settings after all types.
 */
package com.renratro.android.obfuscated;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.exception.SyncCancelledException;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileLocation;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaScanner {
    public final Context context;
    public final MediaFileRepository fileFinder;
    public final Logger logger = LoggerFactory.getLogger(MediaScanner.class);
    /**
     * Copied from the scanMediaTypes argument; each file loop checks it before handling the next
     * file.
     */
    public boolean syncCancelled;
    /**
     * One ScanState per media type from the latest scanMediaTypes call; the count getters read it
     * and return 0 for types not scanned.
     */
    public Map<MediaType, ScanState> scanStates = new HashMap();
    /**
     * Files counted as pending in the latest run: new files, moved files still for upload, and the
     * first file of each upload queue.
     */
    public List<MediaFile> uniqueFiles = new ArrayList();
    /**
     * Records marked TRASHED by broadcastSyncItem with deleteFile true; removed from the database
     * in one call at the end of scanMediaTypes.
     */
    public List<MediaFile> filesToDelete = new ArrayList(0);
    /**
     * Stored records whose operation is Trash, collected in processScannedFiles and exposed
     * through getTrashedFiles.
     */
    public List<MediaFile> trashedFiles = new ArrayList(0);
    /**
     * Static, so shared by every scanner instance; stored records whose fileId is here are left
     * out of the pending and upload sorting.
     */
    public static Set<String> ignoredIds = new HashSet();
    /**
     * Folders listed directly before the media store is queried, and the prefixes isExcludedPath
     * tests.
     */
    public static Set<String> excludedPaths = new HashSet();

    public MediaScanner(Context context) {
        this.context = context;
        this.fileFinder = new MediaFileRepository(context);
    }

    /**
     * Same as scanMediaTypes without a listener.
     */
    public void scan(List<MediaType> mediaTypes, boolean isCancelled) throws IOException {
        scanMediaTypes(mediaTypes, isCancelled, null);
    }

    public void scanMediaTypes(List<MediaType> mediaTypes, boolean isCancelled, @Nullable MediaScanner.FileScanListener fileScanListener) throws SyncCancelledException {
        // Clearing first means the lists and counts describe only this run; the getters hand out
        // these same live lists.
        this.scanStates.clear();
        this.uniqueFiles.clear();
        this.trashedFiles.clear();
        this.filesToDelete.clear();
        this.syncCancelled = isCancelled;
        // Runs before the per-type scans, so FileCountAfterScan holds the raw media store row
        // total, not the number of files accepted.
        this.countFilesOnDevice(mediaTypes);

        for (MediaType mediaType : mediaTypes) {
            // A fresh state per type means the known-file and duplicate checks in buildMediaFile
            // use only this type's keys.
            MediaScanner.ScanState state = new MediaScanner.ScanState(mediaType);
            this.scanStates.put(mediaType, state);
            this.scanMediaType(state, fileScanListener);
        }

        this.logger.info("Updating Pending File Count and Device File Count after Scan.");
        Iterator typeIterator = mediaTypes.iterator();

        while(typeIterator.hasNext()) {
            MediaType mediaType = (MediaType)typeIterator.next();
            // Settings are written only for Photo and Video; any other type is scanned but its
            // counts are not stored.
            if (mediaType == MediaType.Photo) {
                SyncSetting.NumberPendingPhotos.setValue(this.context, this.getPendingCount(mediaType));
                SyncSetting.NumberDevicePhotos.setValue(this.context, this.getDeviceCount(mediaType));
                SyncSetting.DevicePhotosFileSize.setValue(this.context, this.getDeviceFileSize(mediaType));
            } else if (mediaType == MediaType.Video) {
                SyncSetting.NumberPendingVideos.setValue(this.context, this.getPendingCount(mediaType));
                SyncSetting.NumberDeviceVideos.setValue(this.context, this.getDeviceCount(mediaType));
                SyncSetting.DeviceVideosFileSize.setValue(this.context, this.getDeviceFileSize(mediaType));
            }
        }

        // Vanished pending or restricted records and cloud-deleted off-device records gathered
        // during all type scans are removed here in a single batch.
        if (this.filesToDelete.size() > 0) {
            this.logger.info("Deleting " + this.filesToDelete.size() + " files in database.");
            MediaFileDao.getInstance(this.context).delete(this.filesToDelete);
        }

        // FirstScanDone is set to true after the first completed run and is not reset here.
        if (!(Boolean) FileSyncSetting.FirstScanDone.getValue(this.context)) {
            FileSyncSetting.FirstScanDone.setValue(this.context, true);
        }

        // Listeners learn that all types are finished only from this broadcast; per-file and
        // per-batch broadcasts go out during the scan.
        Intent intent = new Intent("com.renratro.android.home.intent.sync.action.ScanDone");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    /**
     * Order matters: processScannedFiles must seed the keys before any file is built, and excluded
     * folders are scanned before the media store, so a file met in both is recorded from the
     * folder first and the media store copy then takes the duplicate branch of buildMediaFile.
     */
    public final void scanMediaType(MediaScanner.ScanState state, @Nullable MediaScanner.FileScanListener fileScanListener) throws SyncCancelledException {
        this.processScannedFiles(state);
        Iterator pathIterator = excludedPaths.iterator();

        while(pathIterator.hasNext()) {
            String excludedPath = (String)pathIterator.next();
            this.scanDirectory(excludedPath, state, fileScanListener);
        }

        this.scanMediaStore(state, fileScanListener);
        this.logger.info("Scan done, check for duplicate files...");
        // Each upload queue holds on-device records for upload that share one key; e.g. a queue of
        // three adds 1 to pendingCount, puts the first in uniqueFiles, and marks, saves and
        // broadcasts the other two as duplicates.
        Iterator queueIterator = state.uploadQueues.keySet().iterator();

        int size;
        int i;
        while(queueIterator.hasNext()) {
            String fingerprint = (String)queueIterator.next();
            List<MediaFile> mediaFileList = (List)state.uploadQueues.get(fingerprint);
            if (mediaFileList != null && !mediaFileList.isEmpty()) {
                ++state.pendingCount;
                this.uniqueFiles.add(mediaFileList.get(0));

                // Every further file with the same key is a duplicate of the first one
                for(size = mediaFileList.size(),i = 1; i < size; ++i) {
                    MediaFile mediaFile = mediaFileList.get(i);
                    mediaFile.setAsDuplicate();
                    MediaFileDao.getInstance(this.context).save(mediaFile);
                    this.broadcastSyncItem(mediaFile, "com.renratro.android.home.intent.sync.action.SyncItemUpdated", false);
                }
            }
        }

        // pendingFiles now holds only off-device records that no scanned file matched, since
        // buildMediaFile removes each match; those still pending or restricted are queued for
        // database deletion, the rest are left alone.
        for (MediaFile pendingFile : state.pendingFiles.values()) {
            if (!pendingFile.isPending() && !pendingFile.isRestricted()) {
                continue;
            }

            this.logger.info("File was deleted from the device before being uploaded. Adding for deletion instead: " + pendingFile);
            this.broadcastSyncItem(pendingFile, "com.renratro.android.home.intent.sync.action.SyncItemDeleted", true);
        }
    }

    public final void scanMediaStore(MediaScanner.ScanState scanState, @Nullable MediaScanner.FileScanListener fileScanListener) throws SyncCancelledException {
        String[] fileProjection;
        // The projections differ only by the duration column; createMediaFile reads columns by
        // name, so their order doesn't matter.
        if (scanState.mediaType == MediaType.Photo) {
            fileProjection = new String[]{"_id", "_data", "mime_type", "latitude", "longitude", "datetaken"};
        } else {
            fileProjection = new String[]{"_id", "_data", "mime_type", "datetaken", "duration", "latitude", "longitude"};
        }

        Cursor cursor = null;

        try {
            ContentResolver resolver = this.context.getContentResolver();
            // Newest taken first: among media store rows sharing a key, the most recently taken
            // one is built first and kept, and older ones take the duplicate branch.
            String sortOrder = "datetaken DESC";
            Uri uri = scanState.mediaType.getUri();
            cursor = resolver.query(uri, fileProjection, (String)null, (String[])null, sortOrder);
            // A null cursor skips the media store for this type without error.
            if (cursor != null) {
                ArrayList<MediaFile> newItems = new ArrayList(50);

                while(cursor.moveToNext()) {
                    // When the flag is set, the throw is left to
                    // LogTracker.getInstance().throwIfCancelled with this message.
                    if (this.syncCancelled) {
                        LogTracker.getInstance().throwIfCancelled("Sync cancelled while scanning files.");
                    }

                    MediaFile mediaFile = this.createMediaFile(cursor, scanState);
                    if (mediaFile != null) {
                        if (fileScanListener != null) {
                            fileScanListener.onFileScanned(mediaFile);
                        }

                        newItems.add(mediaFile);
                        // The list restarts after each clear, so items go out in batches of 50
                        // plus a remainder; e.g. 120 new files give broadcasts of 50, 50 and 20.
                        if (newItems.size() % 50 == 0) {
                            this.broadcastNewItems(newItems);
                            newItems.clear();
                        }
                    }
                }

                if (newItems.size() > 0) {
                    this.broadcastNewItems(newItems);
                }
            }

        } finally {
            // Closed in finally so an exception from the cancel check or a row still releases the
            // cursor.
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * Returns null for rows without an existing, non-empty file on disk; otherwise gathers type,
     * date, location and, under scoped storage, a content uri, and delegates to buildMediaFile,
     * which can also return null.
     */
    public final MediaFile createMediaFile(Cursor cursor, MediaScanner.ScanState scanState) {
        if (cursor.getColumnCount() == 0) {
            this.logger.debug("File cursor is empty.");
            return null;
        } else {
            String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            if (path == null) {
                this.logger.debug("File path is null.");
                return null;
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    this.logger.debug("File [" + path + "] was not found.");
                    return null;
                } else if (file.length() == 0L) {
                    this.logger.debug("File [" + path + "] size is 0.");
                    return null;
                } else {
                    String fileType = cursor.getString(cursor.getColumnIndexOrThrow("mime_type"));
                    long creationDate = 0L;
                    double latitude = 0.0D;
                    double longitude = 0.0D;
                    long timeDuration = 0L;
                    if (scanState.mediaType == MediaType.Photo) {
                        creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
                        // Photos with no taken date fall back to FileKeys.getCreationDate with the
                        // modification time; videos keep 0 here and buildMediaFile later
                        // substitutes lastModified.
                        if (creationDate <= 0L) {
                            creationDate = FileKeys.getCreationDate(path, file.lastModified());
                        }

                        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                    } else if (scanState.mediaType == MediaType.Video) {
                        creationDate = cursor.getLong(cursor.getColumnIndexOrThrow("datetaken"));
                        latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
                        longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
                        timeDuration = cursor.getLong(cursor.getColumnIndexOrThrow("duration"));
                    }

                    // Fall back to the file's own metadata when the media store has no location
                    if (latitude == 0.0D && longitude == 0.0D) {
                        // Exactly (0, 0) counts as missing; a non-null result supplies latitude at
                        // index 0 and longitude at index 1.
                        double[] gpsCoords = LocationExtractor.getCoordinates(scanState.mediaType, path);
                        if (gpsCoords != null) {
                            latitude = gpsCoords[0];
                            longitude = gpsCoords[1];
                        }
                    }

                    Uri uri = null;
                    // Without scoped storage uri stays null, and buildMediaFile fingerprints the
                    // file by path instead.
                    if (MediaPermissions.usesScopedStorage(this.context)) {
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                        uri = ContentUris.withAppendedId(scanState.mediaType.getUri(), id);
                    }

                    return this.buildMediaFile(scanState, file, fileType, creationDate, timeDuration, latitude, longitude, false, uri);
                }
            }
        }
    }

    /**
     * Sums row counts over all given types, including files later rejected, and stores the total
     * once; a null cursor adds 0, e.g. 800 photo rows and 40 video rows store 840.
     */
    public final void countFilesOnDevice(List<MediaType> mediaTypes) {
        int totalFilesOnDevice = 0;

        for (MediaType mediaType : mediaTypes) {
            String[] fileProjection = new String[]{"mime_type"};
            Cursor cursor = null;

            try {
                ContentResolver resolver = this.context.getContentResolver();
                cursor = resolver.query(mediaType.getUri(), fileProjection, (String)null, (String[])null, (String)null);
                if (cursor != null) {
                    totalFilesOnDevice += cursor.getCount();
                }
            } finally {
                CloseUtil.closeQuietly(cursor);
            }
        }

        this.logger.info("totalFilesOnDevice " + totalFilesOnDevice);
        FileSyncSetting.FileCountAfterScan.setValue(this.context, totalFilesOnDevice);
    }

    /**
     * Seeds the state from stored records of its type before any file is scanned: every record's
     * key goes into fingerprints and on-device records add a path key to seenPaths, so known
     * content or paths are not saved again. Records are then sorted into trash handling,
     * pendingFiles when off the device, or uploadQueues when on the device and for upload.
     */
    public final void processScannedFiles(MediaScanner.ScanState state) {

        List<MediaFile> existingFiles = this.fileFinder.getByMimeType(state.mediaType);

        for (MediaFile existingMediaFile : existingFiles) {
            String key = FileKeys.getFileKey(existingMediaFile);
            state.fingerprints.add(key);
            if (existingMediaFile.isOnDevice()) {
                String pathKey = FileKeys.buildFileKey(existingMediaFile.path, existingMediaFile.fileSize, existingMediaFile.fileName);
                state.seenPaths.add(pathKey);
                // HEIC records also reserve the path and name with .heif appended, so that variant
                // is treated as already known.
                if (existingMediaFile.isHeicFile()) {
                    state.seenPaths.add(FileKeys.buildFileKey(existingMediaFile.path + ".heif", existingMediaFile.fileSize, existingMediaFile.fileName + ".heif"));
                }
            }

            if (existingMediaFile.isTrashed() || existingMediaFile.isDeleted()) {
                // Trash-operation records go to trashedFiles and are broadcast as deleted without
                // database removal; other deleted records that are off the device are queued for
                // removal.
                if (existingMediaFile.fileOperation == FileOperation.Trash) {
                    this.logger.info("File " + existingMediaFile.path + " is for cloud deletion. Marking it as inactive");
                    this.trashedFiles.add(existingMediaFile);
                    MediaFileDao.getInstance(this.context).save(existingMediaFile);
                    this.broadcastSyncItem(existingMediaFile, "com.renratro.android.home.intent.sync.action.SyncItemDeleted", false);
                } else if (!existingMediaFile.isOnDevice() && existingMediaFile.isDeleted()) {
                    this.logger.info("file was already deleted on cloud. Adding file for deletion in DB: " + existingMediaFile);
                    this.broadcastSyncItem(existingMediaFile, "com.renratro.android.home.intent.sync.action.SyncItemDeleted", true);
                }
            } else if (existingMediaFile.isDuplicate()) {
                this.logger.info("File [path=" + existingMediaFile.path + "] is a  duplicate.");
            } else {
                String docId = existingMediaFile.fileId;
                // Ignored ids are skipped only after their keys were added above, so their content
                // still counts as known.
                if (docId != null && isIgnored(docId)) {
                    continue;
                }

                // A record with the reserved welcome image name is marked as trash and saved;
                // buildMediaFile also refuses new files with this name.
                if ("!$&Welcome@#Image.jpg".equals(existingMediaFile.fileName)) {
                    existingMediaFile.fileOperation = FileOperation.Trash;
                    existingMediaFile.fileState = FileState.TRASHED;
                    MediaFileDao.getInstance(this.context).save(existingMediaFile);
                } else if (!existingMediaFile.isOnDevice()) {
                    state.pendingFiles.put(key, existingMediaFile);
                } else if (existingMediaFile.isForUpload()) {
                    // Records sharing a key collect in one list, which scanMediaType later splits
                    // into one kept file and duplicates; each record's stored location is loaded
                    // before queuing.
                    List<MediaFile> mediaFileList = (List)state.uploadQueues.get(key);
                    if (mediaFileList == null) {
                        mediaFileList = new ArrayList();
                    }

                    existingMediaFile.fileLocation = MediaFileDao.getInstance(this.context).getFileLocation(existingMediaFile);
                    ((List)mediaFileList).add(existingMediaFile);
                    state.uploadQueues.put(key, mediaFileList);
                }
            }
        }
    }

    /**
     * Plain string prefix test against every excluded path; returns false when the set is empty.
     */
    public final boolean isExcludedPath(String path) {
        Iterator pathIterator = excludedPaths.iterator();

        String excludedPath;
        do {
            if (!pathIterator.hasNext()) {
                return false;
            }

            excludedPath = (String)pathIterator.next();
        } while(!path.startsWith(excludedPath));

        return true;
    }

    /**
     * Lists only direct children of the folder, keeping regular files whose path-based MIME type
     * starts with the state's main type and skipping .nomedia; a null listing for a missing or
     * unreadable folder is skipped silently. Files are built with inExcludedFolder true, so the
     * duplicate branch won't hand them to FileDeleter.
     */
    public final void scanDirectory(String path, MediaScanner.ScanState scanState, @Nullable MediaScanner.FileScanListener fileScanListener) throws SyncCancelledException {
        File directory = new File(path);
        FileFilter fileFilter = (file) -> {
            String mime = MimeTypes.getMimeType(file.getAbsolutePath());
            return file.isFile() && !".nomedia".equalsIgnoreCase(file.getName()) && mime != null && mime.startsWith(scanState.mediaType.getMainType());
        };
        ArrayList<MediaFile> newItems = new ArrayList(50);
        File[] files = directory.listFiles(fileFilter);
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (this.syncCancelled) {
                LogTracker.getInstance().throwIfCancelled("Sync cancelled while scanning files.");
            }

            MediaFile mediaFile = this.scanFile(file, scanState, true, false);
            if (mediaFile != null) {
                if (fileScanListener != null) {
                    fileScanListener.onFileScanned(mediaFile);
                }

                newItems.add(mediaFile);
                // Same batching of 50 as scanMediaStore.
                if (newItems.size() % 50 == 0) {
                    this.broadcastNewItems(newItems);
                    newItems.clear();
                }
            }
        }

        if (newItems.size() > 0) {
            this.broadcastNewItems(newItems);
        }

    }

    /**
     * Builds one file for a folder scan or on its own. When scanState is null, a new Video state
     * seeded through processScannedFiles is used, so date and duration follow the video branch and
     * its counts are not stored in scanStates.
     */
    @Nullable
    @WorkerThread
    public MediaFile scanFile(File file, @Nullable MediaScanner.ScanState scanState, boolean inExcludedFolder, boolean sendBroadcast) {
        if (!file.exists()) {
            this.logger.debug("File [" + file.getAbsolutePath() + "] was not found.");
            return null;
        } else if (file.length() == 0L) {
            this.logger.debug("File [" + file.getAbsolutePath() + "] size is 0.");
            return null;
        } else {
            String mimeType = MimeTypes.getMimeType(file.getName());
            // Location is read from the file itself, with photo or video chosen by the name-based
            // MIME type; a null result becomes (0, 0), which setFileLocation treats as no
            // location.
            double[] coordinates = LocationExtractor.getCoordinates(MediaFile.isPhoto(mimeType) ? MediaType.Photo : MediaType.Video, file.getAbsolutePath());
            if (coordinates == null) {
                coordinates = new double[2];
            }

            MediaScanner.ScanState state = scanState;
            if (scanState == null) {
                state = new MediaScanner.ScanState(MediaType.Video);
                this.processScannedFiles(state);
            }

            long timeDuration = 0L;
            long creationDate;
            if (state.mediaType == MediaType.Photo) {
                creationDate = FileKeys.getCreationDate(file.getAbsolutePath(), file.lastModified());
            } else if (state.mediaType == MediaType.Video) {
                creationDate = file.lastModified();

                // A missing or non-numeric duration makes parseLong throw; the catch logs it and
                // leaves timeDuration 0, while release still runs in finally even when
                // setDataSource fails.
                try {
                    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
                    try {
                        metadataRetriever.setDataSource(this.context, Uri.fromFile(file));
                        String duration = metadataRetriever.extractMetadata(9);
                        timeDuration = Long.parseLong(duration);
                    } finally {
                        metadataRetriever.release();
                    }
                } catch (Exception e) {
                    this.logger.warn("Failed to get video duration of file " + file.getAbsolutePath(), e);
                }
            } else {
                // Any other media type gets 0, which buildMediaFile replaces with lastModified.
                creationDate = 0L;
            }

            MediaFile result = this.buildMediaFile(state, file, mimeType, creationDate, timeDuration, coordinates[0], coordinates[1], inExcludedFolder, (Uri)null);
            // The single-file broadcast uses the same list format as the batched ones.
            if (sendBroadcast && result != null) {
                ArrayList<MediaFile> newItems = new ArrayList(1);
                newItems.add(result);
                this.broadcastNewItems(newItems);
            }

            return result;
        }
    }

    /**
     * Decides by fingerprint key whether a file duplicates one built earlier this run, is a stored
     * off-device record that moved here, is already queued, is already known by key or path, or is
     * new. Only a new file is returned; every other case returns null after any update, so callers
     * read null as nothing new.
     */
    public final MediaFile buildMediaFile(MediaScanner.ScanState scanState, File file, String fileType, long creationDate, long timeDuration, double latitude, double longitude, boolean inExcludedFolder, Uri uri) {
        try {
            String path = file.getAbsolutePath();
            String fileName = file.getName();
            long fileSize = file.length();
            // Device count and size grow before any check, so skipped duplicates, the reserved
            // name and files whose fingerprinting throws IOException are included; e.g. two 3 MB
            // copies add 2 files and 6 MB.
            ++scanState.deviceCount;
            scanState.deviceFileSize += fileSize;
            if ("!$&Welcome@#Image.jpg".equals(fileName)) {
                this.logger.info("Skipping samsung album cover image: " + path);
                return null;
            }

            String fingerprint;
            // With scoped storage the content is read through the media store uri
            if (uri != null && MediaPermissions.usesScopedStorage(this.context)) {
                InputStream inputStream = null;

                try {
                    try {
                        inputStream = (new MediaUriResolver()).openInputStream(uri, this.context);
                        fingerprint = FileHasher.getStreamFingerprint(inputStream, file.length());
                    } catch (Exception e) {
                        this.logger.error("Exception while getting fingerprint using file input stream", e);
                        fingerprint = FileHasher.getFingerprint(file);
                    }
                } finally {
                    CloseUtil.closeQuietly(inputStream);
                }
            } else {
                fingerprint = FileHasher.getFingerprint(file);
            }

            fileType = this.resolveFileType(fileName, fileType, scanState.mediaType);
            // Built from fingerprint, size and name together, and used by every lookup below.
            String fingerprintKey = FileKeys.buildFileKey(fingerprint, fileSize, fileName);
            if (scanState.seenFingerprints.contains(fingerprintKey)) {
                this.logger.info("Duplicate File: " + fileName + ". Skipping this one.");
                // Only a duplicate met outside a folder scan whose path lies under an excluded
                // folder is passed to FileDeleter, with the media type taken from the resolved
                // MIME type.
                if (!inExcludedFolder && this.isExcludedPath(path)) {
                    FileDeleter fileDeleter = new FileDeleter(this.context);
                    MediaType deleteMediaType = MediaFile.isPhoto(fileType) ? MediaType.Photo : MediaType.Video;
                    fileDeleter.delete(path, deleteMediaType.getUri());
                }

                return null;
            } else {
                String seenPathKey = FileKeys.buildFileKey(file.getAbsolutePath(), fileSize, fileName);
                // remove makes a matched off-device record leave pendingFiles, so scanMediaType
                // won't queue it for deletion afterwards.
                MediaFile pendingFile = scanState.pendingFiles.remove(fingerprintKey);
                if (pendingFile != null) {
                    this.logger.info("File for DB update. " + pendingFile.path + " moved to " + path);
                    pendingFile.path = path;
                    pendingFile.fileName = fileName;
                    // The record is rewritten in place with the new path, name and a Move
                    // operation; its location is set only if it had none.
                    pendingFile.fileCreationDate = creationDate > 0L ? creationDate : file.lastModified();
                    pendingFile.fileOperation = FileOperation.Move;
                    MediaFileDao.getInstance(this.context).save(pendingFile);
                    if (pendingFile.fileLocation == null) {
                        this.setFileLocation(pendingFile, latitude, longitude);
                    }

                    this.broadcastSyncItem(pendingFile, "com.renratro.android.home.intent.sync.action.SyncItemUpdated", false);
                    if (pendingFile.isForUpload()) {
                        ++scanState.pendingCount;
                        this.uniqueFiles.add(pendingFile);
                    }

                    return null;
                } else if (scanState.uploadQueues.containsKey(fingerprintKey)) {
                    this.logger.info("Duplicate: file already for upload: " + fileName);
                    return null;
                } else if (!scanState.fingerprints.contains(fingerprintKey) && !scanState.seenPaths.contains(seenPathKey)) {
                    MediaFile mediaFile = new MediaFile();
                    mediaFile.path = path;
                    mediaFile.fileName = fileName;
                    mediaFile.fileType = fileType;
                    mediaFile.timeDuration = timeDuration;
                    mediaFile.fileFingerPrint = fingerprint;
                    mediaFile.fileSize = fileSize;
                    mediaFile.fileCreationDate = creationDate > 0L ? creationDate : file.lastModified();
                    mediaFile.fileState = FileState.PENDING;
                    mediaFile.fileOperation = FileOperation.None;
                    long motionPhotoOffset = 0L;
                    // A non-zero offset from MediaUrlChecker marks the photo as a motion photo.
                    if (mediaFile.isPhoto()) {
                        motionPhotoOffset = MediaUrlChecker.getMotionPhotoOffset(this.context, path);
                    }

                    if (motionPhotoOffset != 0L) {
                        mediaFile.setAsMotionPhoto(motionPhotoOffset);
                    }

                    scanState.seenFingerprints.add(fingerprintKey);
                    scanState.seenPaths.add(seenPathKey);
                    // Saved before setFileLocation, which stores the location through its own
                    // call.
                    MediaFileDao.getInstance(this.context).save(mediaFile);
                    this.setFileLocation(mediaFile, latitude, longitude);
                    ++scanState.pendingCount;
                    this.uniqueFiles.add(mediaFile);
                    this.logger.info("New File Detected: " + fileName + "  :  fingerprint: " + mediaFile.fileFingerPrint + " : " + fileSize);
                    return mediaFile;
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            this.logger.error("Error while scanning file " + file.getAbsolutePath(), e);
            return null;
        }
    }

    public final void setFileLocation(@NonNull MediaFile mediaFile, double latitude, double longitude) {
        // (0, 0) is taken as no location and nothing is saved; e.g. latitude 0 with longitude 12.5
        // is stored.
        if (latitude != 0.0D || longitude != 0.0D) {
            FileLocation fileLocation = new FileLocation();
            fileLocation.lat = latitude;
            fileLocation.lon = longitude;
            mediaFile.fileLocation = fileLocation;
            MediaFileDao.getInstance(this.context).saveFileLocation(mediaFile);
        }
    }

    /**
     * The name-based MIME type wins over the given one; if neither exists or the result doesn't
     * start with the media type's main type, the bare main type is returned instead.
     */
    public final String resolveFileType(String fileName, String type, MediaType mediaType) {
        String updatedType = MimeTypes.getMimeType(fileName);
        if (updatedType != null) {
            type = updatedType;
        }

        if (type == null || !type.startsWith(mediaType.getMainType())) {
            type = mediaType.getMainType();
        }

        return type;
    }

    /**
     * With deleteFile true the record is marked TRASHED and queued in filesToDelete for the batch
     * delete at the end of scanMediaTypes; either way it is sent as an extra under the given
     * action.
     */
    public final void broadcastSyncItem(MediaFile mediaFile, String intentAction, boolean deleteFile) {
        if (deleteFile) {
            mediaFile.fileState = FileState.TRASHED;
            this.filesToDelete.add(mediaFile);
        }

        Intent intent = new Intent(intentAction);
        intent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", mediaFile);
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public final void broadcastNewItems(ArrayList<MediaFile> newItems) {
        Intent intent = new Intent("com.renratro.android.home.intent.sync.action.NewItemScanned");
        // The boolean extra tells receivers the item extra is a list; the list is copied because
        // callers clear theirs right after.
        intent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItemList", true);
        intent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", new ArrayList(newItems));
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
    }

    public List<MediaFile> getUniqueFiles() {
        return this.uniqueFiles;
    }

    public List<MediaFile> getTrashedFiles() {
        return this.trashedFiles;
    }

    /**
     * Each count getter returns 0 for a type not scanned in the latest run.
     */
    public final int getPendingCount(MediaType mediaType) {
        MediaScanner.ScanState state = this.scanStates.get(mediaType);
        return state != null ? state.pendingCount : 0;
    }

    public final int getDeviceCount(MediaType mediaType) {
        MediaScanner.ScanState state = this.scanStates.get(mediaType);
        return state != null ? state.deviceCount : 0;
    }

    public final long getDeviceFileSize(MediaType mediaType) {
        MediaScanner.ScanState state = this.scanStates.get(mediaType);
        return state != null ? state.deviceFileSize : 0L;
    }

    /**
     * The set is static and these methods lock on the class, so changes reach every scanner
     * instance.
     */
    public static synchronized void addExcludedPath(String path) {
        excludedPaths.add(path);
    }

    public static synchronized boolean hasIgnored() {
        return ignoredIds.size() > 0;
    }

    public static synchronized void addIgnored(String id) {
        if (id != null) {
            ignoredIds.add(id);
        }

    }

    public static synchronized boolean isIgnored(String id) {
        return ignoredIds.contains(id);
    }

    public static synchronized void clearIgnored() {
        ignoredIds.clear();
    }

    /**
     * Called synchronously for each file buildMediaFile returns, before it joins a broadcast
     * batch.
     */
    public interface FileScanListener {
        void onFileScanned(@NonNull MediaFile mediaFile);
    }

    /**
     * Per-type working state for one run, filled by processScannedFiles and buildMediaFile.
     */
    public static class ScanState {
        public MediaType mediaType;
        public int pendingCount;
        public int deviceCount;
        public long deviceFileSize;
        /**
         * Key to on-device records for upload; scanMediaType turns each list into one pending file
         * plus duplicates.
         */
        public Map<String, List<MediaFile>> uploadQueues = new HashMap();
        /**
         * Key to stored off-device records; a scanned match removes its entry, and leftovers may
         * be queued for deletion.
         */
        public Map<String, MediaFile> pendingFiles = new HashMap();
        /**
         * Keys of every stored record of this type.
         */
        public Set<String> fingerprints = new HashSet();
        /**
         * Keys of files created during this run, used to spot later copies.
         */
        public Set<String> seenFingerprints = new HashSet();
        /**
         * Path keys of on-device stored records and of new files.
         */
        public Set<String> seenPaths = new HashSet();

        public ScanState(MediaType mediaType) {
            this.mediaType = mediaType;
        }
    }
}
