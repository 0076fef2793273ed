package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.ExifInterface;
import android.os.BatteryManager;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.enums.SyncErrorCode;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keys and checks for media files: the key that tells files apart (fingerprint or path, size and
 * name), whether a file on disk has the content a record describes, the order files are shown in,
 * a photo's creation date, why backup is paused, and the storage used by backed-up files.
 */
public final class FileKeys {
    /** Below this battery percentage, while not charging, backup waits. */
    private static final int LOW_BATTERY_PERCENT = 15;

    private FileKeys() {
    }

    /**
     * The key of a record: its fingerprint, size and name.
     */
    public static String getFileKey(MediaFile mediaFile) {
        return buildFileKey(mediaFile.fileFingerPrint, mediaFile.fileSize, mediaFile.fileName);
    }

    /**
     * For example ("ab12", 2048, "a.jpg") gives "ab12|2048|a.jpg". The first part is a fingerprint or
     * a path.
     */
    public static String buildFileKey(String fingerprintOrPath, long fileSize, String fileName) {
        return fingerprintOrPath + "|" + fileSize + "|" + fileName;
    }

    /**
     * True when the file's fingerprint is the record's.
     */
    public static boolean matches(MediaFile mediaFile, File file) throws IOException {
        return FileHasher.getFingerprint(file).equals(mediaFile.fileFingerPrint);
    }

    /**
     * Like matches(MediaFile, File) for an opened file, which is closed afterwards.
     */
    public static boolean matches(MediaFile mediaFile, FileInputStream inputStream) throws IOException {
        try {
            return FileHasher.getStreamFingerprint(inputStream, inputStream.getChannel().size())
                    .equals(mediaFile.fileFingerPrint);
        } finally {
            CloseUtil.closeQuietly(inputStream);
        }
    }

    /**
     * Newest first, by creation date.
     */
    public static void sort(List<MediaFile> mediaFiles) {
        Collections.sort(mediaFiles, (a, b) -> Long.compare(b.fileCreationDate, a.fileCreationDate));
    }

    /**
     * When the photo was taken (epoch milliseconds, read as local time) from its EXIF original date,
     * or fallback when the file has none or it can't be read.
     */
    public static long getCreationDate(String path, long fallback) {
        try {
            String taken = new ExifInterface(path).getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken != null) {
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken).getTime();
            }
        } catch (IOException | ParseException e) {
            // fall back below
        }
        return fallback;
    }

    /**
     * Why backup can't go on now, checked in this order: no network, Wi-Fi-only backup off Wi-Fi,
     * low battery, cloud storage full; otherwise a sync failure.
     */
    public static SyncErrorCode getSyncErrorCode(Context context) {
        if (!NetworkUtils.isConnected(context)) {
            return SyncErrorCode.NetworkError;
        }
        if (SyncDeviceSetting.BackupConnectionType.getValue(context) == SyncConnectionType.Wifi
                && !NetworkUtils.isWifiConnected(context)) {
            return SyncErrorCode.NetworkSettingsConflict;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (!charging && level >= 0 && scale > 0 && level * 100 < LOW_BATTERY_PERCENT * scale) {
                return SyncErrorCode.LowBattery;
            }
        }
        long limit = FileSyncSetting.FileStorageLimit.getValue(context);
        long used = FileSyncSetting.FileStorageUsed.getValue(context);
        if (limit > 0 && used >= limit) {
            return SyncErrorCode.CloudStorageExceeded;
        }
        return SyncErrorCode.SyncException;
    }

    /**
     * Stores the storage used as the total size of the backed-up files known here (state COMPLETE
     * with a cloud file id). The updater is not needed for this.
     */
    public static void refresh(Context context, FileStateUpdater updater) {
        List<MediaFile> backedUp = MediaFileDao.getInstance(context).query(
                MediaFileDao.FILE_STATE + " = ? AND " + MediaFileDao.FILE_ID + " IS NOT NULL",
                new String[] {String.valueOf(FileState.COMPLETE.getOperationCode())}, null, false, false);
        long used = 0;
        for (MediaFile file : backedUp) {
            used += file.fileSize;
        }
        FileSyncSetting.FileStorageUsed.setValue(context, used);
    }
}
