package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

/**
 * A backup run over the stored records: it takes in the account's cloud records, scans the
 * device for new and changed media, gets upload URLs for the files still to back up and uploads
 * them.
 */
public class IncrementalBackupSync {
    public final Logger logger = LoggerFactory.getLogger(getClass());
    public final Context context;
    public final FileStateUpdater client;
    public final SyncCallback callback;

    public IncrementalBackupSync(Context context, FileStateUpdater client, SyncCallback callback) {
        this.context = context;
        this.client = client;
        this.callback = callback;
    }

    /**
     * Backs up the media types' files.
     *
     * @param cloudFiles the account's file records on the cloud
     * @return true when every upload succeeded (or there was nothing to upload)
     */
    public boolean execute(List<MediaType> mediaTypes, List<MediaFile> cloudFiles)
            throws IOException, GeneralSecurityException {
        storeCloudRecords(mediaTypes, cloudFiles);

        MediaScanner scanner = new MediaScanner(context);
        scanner.scan(mediaTypes, LogTracker.getInstance().isActive());
        List<MediaFile> files = new ArrayList<>(scanner.getUniqueFiles());
        if (files.isEmpty()) {
            return true;
        }
        requestUploadUrls(files);

        MediaUploadOperation operation = new MediaUploadOperation(context, false);
        operation.taskProgress.callback = callback;
        for (MediaFile file : files) {
            if (file.isUrlForPut()) {
                operation.submit(file);
            } else {
                logger.warn("No upload URL for file [" + file.fileName + "]");
            }
        }
        return operation.awaitTasks();
    }

    /**
     * Stores the records of the media types that the device does not know yet (as cloud-only
     * files) and takes the cloud's state over into the known ones.
     */
    public void storeCloudRecords(List<MediaType> mediaTypes, List<MediaFile> cloudFiles) {
        MediaFileDao dao = MediaFileDao.getInstance(context);
        for (MediaFile cloudFile : cloudFiles) {
            if (cloudFile.fileId == null || !isOfTypes(cloudFile, mediaTypes)) {
                continue;
            }
            MediaFile stored = dao.findById(cloudFile.fileId);
            if (stored == null) {
                cloudFile.fileOperation = FileOperation.None;
                dao.save(cloudFile);
            } else if (cloudFile.fileState != null && cloudFile.fileState != stored.fileState) {
                stored.fileState = cloudFile.fileState;
                dao.update(stored);
            }
        }
    }

    /**
     * Asks the server for upload URLs (and a cloud id for new files) and puts them on the files.
     * The answer lists the files in the order they were sent.
     */
    public void requestUploadUrls(List<MediaFile> files) throws IOException {
        UploadRequest request = new UploadRequest();
        request.files = new ArrayList<>(files.size());
        for (MediaFile file : files) {
            request.files.add(new UploadEntry(file));
        }
        String url = context.getString(R.string.api_files_url, (String) DeviceSetting.AccountId.getValue(context));
        MediaFile[] answer = client.execute("POST", url, null, client.getHeaders(context), request,
                new JsonRequest<>(UploadRequest.class), new JsonResponseReader<>(MediaFile[].class));
        if (answer == null || answer.length != files.size()) {
            throw new IOException("Upload URLs do not match the files sent");
        }
        for (int i = 0; i < answer.length; i++) {
            MediaFile file = files.get(i);
            file.fileId = answer[i].fileId;
            file.locatorUrl = answer[i].locatorUrl;
            file.urlType = answer[i].urlType;
            file.headers = answer[i].headers;
            file.thumbUrl = answer[i].thumbUrl;
            file.thumbUploadHeaders = answer[i].thumbUploadHeaders;
            MediaFileDao.getInstance(context).update(file);
        }
    }

    private static boolean isOfTypes(MediaFile file, List<MediaType> mediaTypes) {
        for (MediaType mediaType : mediaTypes) {
            if (file.fileType != null && file.fileType.startsWith(mediaType.getMainType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Body of the upload URL request: {"files":[{...},...]}.
     */
    public static class UploadRequest {
        public List<UploadEntry> files;
    }

    /**
     * What the server needs to know of a file to back up; fileId is null for a new file.
     */
    public static class UploadEntry {
        public final String fileId;
        public final String fileName;
        public final String fileType;
        public final long fileSize;
        public final String fileFingerPrint;
        public final long fileCreationDate;
        public final long timeDuration;

        public UploadEntry(MediaFile file) {
            fileId = file.fileId;
            fileName = file.fileName;
            fileType = file.fileType;
            fileSize = file.fileSize;
            fileFingerPrint = file.fileFingerPrint;
            fileCreationDate = file.fileCreationDate;
            timeDuration = file.timeDuration;
        }
    }
}
