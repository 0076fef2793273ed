package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * REST client of the cloud's file records: sets the state of backed-up files (complete, trashed)
 * and asks for a fresh download URL of a file. Failures are thrown, so the caller can keep the
 * work for a later run.
 */
public class FileStateUpdater extends AuthTokenHttpClient {
    /**
     * Whether each call is reported as an API event (the backup runs report theirs).
     */
    public final boolean reportApiEvents;

    public FileStateUpdater(Context context) {
        this(context, false);
    }

    public FileStateUpdater(Context context, boolean reportApiEvents) {
        super(context);
        this.reportApiEvents = reportApiEvents;
    }

    /**
     * Sends each file's current fileState for its cloud id; files without a cloud id are left
     * out.
     */
    public void updateFileStates(List<MediaFile> files) throws IOException {
        FileStateRequest request = new FileStateRequest();
        request.files = new ArrayList<>(files.size());
        for (MediaFile file : files) {
            if (file.fileId != null) {
                request.files.add(new FileStateChange(file.fileId, file.fileState));
            }
        }
        String url = mContext.getString(R.string.api_files_state_url, accountId());
        long startTime = System.currentTimeMillis();
        try {
            execute("PUT", url, null, getHeaders(mContext), request, new JsonRequest<>(FileStateRequest.class), null);
            report(null, startTime);
        } catch (IOException e) {
            report(e, startTime);
            throw e;
        }
    }

    /**
     * Moves the files to the cloud's trash: their state becomes TRASHED here and on the server.
     */
    public void markTrashed(List<MediaFile> files) throws IOException {
        for (MediaFile file : files) {
            file.fileState = FileState.TRASHED;
        }
        updateFileStates(files);
    }

    /**
     * Asks the server for the file's download URL and puts it, with its headers, on the given
     * file, which is returned. Throws when the server gives no URL.
     */
    public MediaFile refreshUrl(MediaFile file) throws IOException {
        String url = mContext.getString(R.string.api_file_url, accountId(), file.fileId);
        MediaFile answer = get(url, null, getHeaders(mContext), new JsonResponseReader<>(MediaFile.class));
        if (answer == null || answer.locatorUrl == null) {
            throw new IOException("No download URL for file " + file.fileId);
        }
        file.locatorUrl = answer.locatorUrl;
        file.urlType = answer.urlType != null ? answer.urlType : "GET";
        file.downloadHeaders = answer.downloadHeaders;
        return file;
    }

    private String accountId() {
        return DeviceSetting.AccountId.getValue(mContext);
    }

    private void report(Exception failure, long startTime) {
        if (!reportApiEvents) {
            return;
        }
        AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.Backup, ApiEvent.ApiNameValues.FilesComplete,
                failure, startTime);
    }

    /**
     * The body of a state update: {"files":[{"fileId":..,"fileState":"COMPLETE"},...]}.
     */
    public static class FileStateRequest {
        public List<FileStateChange> files;
    }

    public static class FileStateChange {
        public final String fileId;
        public final FileState fileState;

        public FileStateChange(String fileId, FileState fileState) {
            this.fileId = fileId;
            this.fileState = fileState;
        }
    }
}
