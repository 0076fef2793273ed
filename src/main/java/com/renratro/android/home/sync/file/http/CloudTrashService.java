/*
 * Drains the trash queue in batches as background work: onHandleWork loads the queued files and
 * the batch size, then passes successive slices to trashOnServer while the device stays connected.
 * trashOnServer marks a slice trashed, resets each file's operation to None, saves the files and
 * logs a success event; any exception logs a failure event instead.
 */
package com.renratro.android.home.sync.file.http;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.util.AnalyticEvent;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.AnalyticsTracker;
import com.renratro.android.obfuscated.FileStateUpdater;
import com.renratro.android.obfuscated.MediaFileDao;
import com.renratro.android.obfuscated.MediaFileRepository;
import com.renratro.android.obfuscated.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CloudTrashService extends JobIntentService {

    public final Logger logger = LoggerFactory.getLogger(CloudTrashService.class);

    public final void trashOnServer(List<MediaFile> filesToDelete) {
        // Built before the try so the success and failure events carry the same per-file details.
        HashMap<String, String> deleteParams = FreeUpAnalyticsParams.fromMediaFiles(filesToDelete);

        try {
            new FileStateUpdater(this).markTrashed(filesToDelete);

            for (MediaFile file : filesToDelete) {
                // Runs only after markTrashed returns, so a failed call leaves each file's stored
                // operation unchanged.
                file.fileOperation = FileOperation.None;
            }
            MediaFileDao.getInstance(this).update(filesToDelete);

            AnalyticsTracker.track(this, AnalyticEvent.SuccessTrash, deleteParams);
        } catch (Exception e) {
            logger.error("Exception while deleting files On server" + e);

            // The failure event records -1 unless the exception is an HttpStatusException with its
            // own status, plus the exception's string form.
            int status = -1;
            if (e instanceof HttpStatusException) {
                status = ((HttpStatusException) e).getStatus();
            }

            deleteParams.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(status));
            deleteParams.put(ApiEvent.Keys.httpStatusMessage.toString(), e.toString());
            AnalyticsTracker.trackFailure(this, AnalyticEvent.FailTrash, deleteParams);
        }
    }

    @Override
    public void onHandleWork(Intent intent) {

        MediaFileRepository mediaFileRepository = new MediaFileRepository(this);
        List<MediaFile> mediaFilesTrashed = mediaFileRepository.getTrashQueue();
        int batchSize = (Integer) FileSyncSetting.FileTrashBatchSize.getValue(this);

        logger.info(String.format(Locale.US, "Trashing %d files on server..", mediaFilesTrashed.size()));
        while (mediaFilesTrashed.size() > 0) {

            // Checked before every batch, so losing connectivity ends this run with the rest
            // unprocessed.
            if (!NetworkUtils.isConnected(this)) {
                return;
            }

            // With 250 queued files and a batch size of 100, the slices hold 100, 100 and then 50.
            int size = (batchSize <= mediaFilesTrashed.size()) ? batchSize : mediaFilesTrashed.size();

            List<MediaFile> subList = mediaFilesTrashed.subList(0, size);

            trashOnServer(subList);
            // Clearing the subList view removes that batch from the backing list, which is what
            // advances and finally ends the loop.
            subList.clear();
        }
    }

}
