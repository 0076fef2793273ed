/*
 * Reads the download queue from MediaFileRepository and gives each file a GET URL where it lacks
 * one. It then submits the file to SyncDownloader and waits for all tasks. A single success flag
 * gathers failures from URL refresh, from awaitTasks and from its exceptions, and decides whether
 * the failure broadcast goes out. The queue is read again after waiting, so partial-file cleanup
 * works against what is still queued.
 */
package com.renratro.android.mediabackup.vault.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.DownloadCancelFlag;
import com.renratro.android.obfuscated.FileStateUpdater;
import com.renratro.android.obfuscated.MediaFileRepository;
import com.renratro.android.obfuscated.SyncDownloader;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.List;

/**
 * Downloads the files marked for download (FileOperation.Download) from the cloud to the device.
 * Files that fail stay marked for the next run, and CloudDownloadFailed is broadcast.
 */
public class CloudDownloadService extends JobIntentService {
    public final Logger logger = LoggerFactory.getLogger(CloudDownloadService.class);

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        MediaFileRepository repository = new MediaFileRepository(this);
        List<MediaFile> queue = repository.getDownloadQueue();
        // An empty queue returns before the cancel flag is touched, so no downloader is made, no
        // cleanup runs and nothing is broadcast.
        if (queue.isEmpty()) {
            return;
        }
        // Cleared before any submit, so a cancel set before this run does not carry into it.
        DownloadCancelFlag.getInstance().setCancelled(false);
        SyncDownloader downloader = new SyncDownloader(this);
        FileStateUpdater updater = new FileStateUpdater(this);
        boolean success = true;
        for (MediaFile file : queue) {
            if (!file.isUrlForGet()) {
                try {
                    updater.refreshUrl(file);
                } catch (IOException e) {
                    logger.warn("No download URL for file [" + file.fileId + "]: " + e);
                    success = false;
                    // A file whose URL can't be refreshed is skipped rather than submitted, while
                    // the other files still download.
                    continue;
                }
            }
            downloader.submit(file);
        }
        try {
            // The &= keeps an earlier URL failure, because false & true stays false.
            success &= downloader.awaitTasks();
        } catch (IOException | GeneralSecurityException e) {
            logger.warn("Cloud download failed: " + e);
            success = false;
        }
        // Partial files of downloads that are no longer queued are of no more use.
        downloader.cleanPartialFiles(repository.getDownloadQueue());
        if (!success) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent("com.renratro.android.mediabackup.vault.activity.action.CloudDownloadFailed"));
        }
    }
}
