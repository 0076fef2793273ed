/*
 * Drives one media sync pass. syncMedia starts the SD card scan, and performSync lists the files.
 * For the Backup direction only, performSync runs an initial or an incremental backup for the
 * photo and video types selected by mediaTypeFlags. A finally block then tells the scan to stop.
 * Results reach the caller through the SyncCallback given at construction.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.exception.SyncCancelledException;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

public class MediaSyncTask
  implements SyncStep
{
  /**
   * Bit flags read with MediaTypeMask. With both photo and video set, the backup gets [Photo,
   * Video]; with neither, it gets an empty list.
   */
  public final int mediaTypeFlags;
  public final SyncCallback callback;
  public final Logger logger = LoggerFactory.getLogger(MediaSyncTask.class);

  public MediaSyncTask(int mediaTypeFlags, @NonNull SyncCallback callback)
  {
    this.mediaTypeFlags = mediaTypeFlags;
    this.callback = callback;
  }

  @Override
  public void syncMedia(Context context) throws SyncCancelledException
  {
    // A SecurityException during the scan is logged and swallowed, so a missing permission does
    // not stop the sync.
    try
    {
      scanSdCard(context, true);
    } catch (SecurityException e) {
      this.logger.error("SecurityException while scanning sdcard.Skipping the  scan process");
    }
  }

  @Override
  public void performSync(Context context, SyncDirection direction) throws GeneralSecurityException, IOException {
    FileStateUpdater fileStateUpdater = new FileStateUpdater(context);
    try {
      MediaFileLister mediaFileLister = new MediaFileLister(context, fileStateUpdater);
      // Files are listed for every direction, but only Backup uses the list in this method.
      List<MediaFile> mediaFiles = mediaFileLister.listFiles();

      if (direction == SyncDirection.Backup) {
        List<MediaType> mediaTypes = new ArrayList<>(2);
        if (MediaTypeMask.hasPhoto(this.mediaTypeFlags)) {
          mediaTypes.add(MediaType.Photo);
        }
        if (MediaTypeMask.hasVideo(this.mediaTypeFlags)) {
          mediaTypes.add(MediaType.Video);
        }
        // A full backup runs when nothing is stored yet, an incremental one otherwise.
        boolean success = (MediaFileDao.getInstance(context).getFileCount() == 0L
            ? new InitialBackupSync(context, new FileStateUpdater(context, true), this.callback)
            : new IncrementalBackupSync(context, new FileStateUpdater(context, true), this.callback)).execute(mediaTypes, mediaFiles);
        // onSyncFinished gets the result either way; FirstBackupDone is set only when it is true.
        this.callback.onSyncFinished(success);
        if (success)
          FileSyncSetting.FirstBackupDone.setValue(context, Boolean.valueOf(true));
      }
    }
    finally
    {
      // Runs even when listing or backup throws, so the scanner receives isScanStart false after a
      // failure too.
      scanSdCard(context, false);
    }
  }

  public final void scanSdCard(Context context, boolean isScanStart) {
    // With no SD card path, both the start call and the stop call skip the scan.
    String sdCardPath = IdGenerator.getSdCardPath(context);
    if (sdCardPath == null) {
      this.logger.debug("No SD card found.", new Object[0]);
      return;
    }

    this.logger.debug("Starting media scan by using MediaScannerConnection.", new Object[0]);
    MediaScanner2.scan(context, sdCardPath, isScanStart);
  }
}
