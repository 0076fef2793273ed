package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.List;

/**
 * The first backup run of a device, when nothing is stored yet: the account's cloud records are
 * stored first, so the scan matches device files already backed up (from an earlier install or
 * device) with them instead of uploading them again, and the records count as fetched.
 */
public class InitialBackupSync extends IncrementalBackupSync {

    public InitialBackupSync(Context context, FileStateUpdater client, SyncCallback callback) {
        super(context, client, callback);
    }

    @Override
    public void storeCloudRecords(List<MediaType> mediaTypes, List<MediaFile> cloudFiles) {
        super.storeCloudRecords(mediaTypes, cloudFiles);
        FileSyncSetting.AccountFileRecordsFetched.setValue(context, true);
    }
}
