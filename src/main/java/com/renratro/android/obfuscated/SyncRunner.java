package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.home.sync.exception.SyncCancelledException;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * One backup run, done on the caller's thread. It first checks what would stop a backup (the
 * network the settings allow, a low battery, a full cloud storage), then runs the media sync step
 * ({@link MediaSyncTask}) for the photos and videos the settings back up. The step's progress goes
 * to the sync progress observable.
 */
public class SyncRunner {
    private static final int LOW_BATTERY_PERCENT = 15;

    private final Context context;
    private final Logger logger;
    private boolean uploadsSucceeded;

    /**
     * runner is the service that runs the sync; the run's log lines are filed under it.
     */
    public SyncRunner(Context context, Class<?> runner) {
        this.context = context;
        this.logger = LoggerFactory.getLogger(runner);
    }

    /**
     * The result of the run, or null when it was cancelled (see LogTracker). Uploads that failed
     * count as a network error; the next run tries them again.
     */
    public SyncResult run() {
        SyncResult blocked = checkConditions();
        if (blocked != null) {
            logger.info("Sync not possible: " + blocked);
            return blocked;
        }
        SyncProgressObservable observable = (SyncProgressObservable) ServiceLocator.getInstance()
                .get(R.id.sync_progress_observable);
        int mediaTypes = MediaTypeMask.create(
                (Boolean) SyncDeviceSetting.BackupPhotosEnabled.getValue(context),
                (Boolean) SyncDeviceSetting.BackupVideosEnabled.getValue(context));
        MediaSyncTask task = new MediaSyncTask(mediaTypes, new SyncCallback() {
            @Override
            public void onProgress(SyncProgress progress) {
                if (observable != null) {
                    observable.setProgress(progress);
                }
            }

            @Override
            public void onSyncFinished(boolean success) {
                uploadsSucceeded = success;
            }
        });
        try {
            BackupSwitch.setChanged(context, false);
            task.syncMedia(context);
            task.performSync(context, SyncDirection.Backup);
            LogTracker.getInstance().throwIfCancelled("Sync cancelled");
            return uploadsSucceeded ? SyncResult.Success : SyncResult.NetworkError;
        } catch (SyncCancelledException e) {
            return null;
        } catch (IOException e) {
            logger.error("Sync failed on the network", e);
            return SyncResult.NetworkError;
        } catch (GeneralSecurityException | RuntimeException e) {
            logger.error("Sync failed", e);
            return SyncResult.SyncException;
        }
    }

    /**
     * What stops this run from backing up, or null when nothing does.
     */
    private SyncResult checkConditions() {
        if (!NetworkUtils.isConnected(context)) {
            return SyncResult.NetworkError;
        }
        SyncConnectionType connectionType = SyncDeviceSetting.BackupConnectionType.getValue(context);
        if (connectionType == SyncConnectionType.Wifi && !NetworkUtils.isWifiConnected(context)) {
            return SyncResult.NetworkSettingsConflict;
        }
        // The sticky battery broadcast; null when the device has not sent one.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            boolean plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            if (!plugged && level >= 0 && scale > 0 && level * 100 / scale < LOW_BATTERY_PERCENT) {
                return SyncResult.LowBattery;
            }
        }
        long limit = FileSyncSetting.FileStorageLimit.getValue(context);
        long used = FileSyncSetting.FileStorageUsed.getValue(context);
        if (limit > 0 && used >= limit) {
            return SyncResult.CloudStorageExceeded;
        }
        return null;
    }
}
