/*
 * Runs fixed queries on MediaFile rows through the MediaFileDao singleton for the held context.
 * The queries find local copies of a file and build the pending, trash and download queues. Every
 * bind value is passed as a string, so enum codes and sizes are converted with String.valueOf
 * first.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.List;

public class MediaFileRepository
{
  public Context context;

  public MediaFileRepository(Context context)
  {
    this.context = context;
  }

  /**
   * A row matches when its MediaFile column equals fileId, or when fingerprint, name and size all
   * match. A match that is on the device wins; otherwise the first match is returned, and null
   * when there is none. Example: two matches, neither on the device, returns the first one.
   */
  @Nullable
  public MediaFile findDeviceFile(MediaFile file)
  {
    if (file.fileId == null) {
      throw new IllegalArgumentException("Can't check a device file copy if the specified file has no fileId");
    }

    String where = "MediaFile = ? OR (Fingerprint = ? AND FileName = ? AND FileSize = ?)";
    String[] params = { file.fileId, file.fileFingerPrint, file.fileName, String.valueOf(file.fileSize) };
    List<MediaFile> matches = MediaFileDao.getInstance(this.context).query(where, params, null, false);

    for (MediaFile mediaFile : matches) {
      if (mediaFile.isOnDevice()) {
        return mediaFile;
      }
    }

    if (matches.size() > 0) {
      return matches.get(0);
    }

    return null;
  }

  /**
   * Unlike findDeviceFile this needs no fileId, and only rows whose MediaFile column is set count
   * as a copy.
   */
  public boolean hasDeviceCopy(MediaFile file)
  {
    String where = "Fingerprint = ? AND FileName = ? AND FileSize = ? AND MediaFile IS NOT NULL";
    String[] params = { file.fileFingerPrint, file.fileName, String.valueOf(file.fileSize) };
    List matches = MediaFileDao.getInstance(this.context).query(where, params, null, false);
    return matches.size() > 0;
  }

  @NonNull
  public List<MediaFile> getPendingOperations()
  {
    String where = "FileOperation = ? AND FileState = ?";
    String[] parms = { String.valueOf(FileOperation.None.getOperationCode()), String.valueOf(FileState.PENDING.getOperationCode()) };
    return MediaFileDao.getInstance(this.context).query(where, parms, null, false);
  }

  /**
   * The parts are saved against file.id and then dropped from the object; a null or empty list
   * makes this a no-op.
   */
  public void clearParts(@NonNull MediaFile file)
  {
    if ((file.parts == null) || (file.parts.size() <= 0)) {
      return;
    }
    MediaFileDao.getInstance(this.context).saveParts(file.id, file.parts);
    file.parts = null;
  }

  @NonNull
  public List<MediaFile> getTrashQueue()
  {
    String where = "FileOperation = ? AND MediaFile IS NOT NULL AND FileState = ?";
    String[] parms = { String.valueOf(FileOperation.Trash.getOperationCode()), String.valueOf(FileState.TRASHED.getOperationCode()) };
    return MediaFileDao.getInstance(this.context).query(where, parms, null, false, false);
  }

  @NonNull
  public List<MediaFile> getDownloadQueue()
  {
    String where = "FileOperation = ? AND MediaFile IS NOT NULL ";
    String[] parms = { String.valueOf(FileOperation.Download.getOperationCode()) };
    return MediaFileDao.getInstance(this.context).query(where, parms, null, false);
  }

  @NonNull
  public List<MediaFile> getByMimeType(@NonNull MediaType mediaType)
  {
    String where = "MimeType LIKE ?";
    // Prefix match on the MIME type: if getMainType returns image, the pattern is image% and
    // matches image/jpeg.
    String[] parms = { mediaType.getMainType() + "%" };
    return MediaFileDao.getInstance(this.context).query(where, parms, null, false);
  }
}
