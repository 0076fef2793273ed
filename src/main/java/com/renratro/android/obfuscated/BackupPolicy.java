package com.renratro.android.obfuscated;

import android.app.job.JobScheduler;
import android.content.Context;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.service.SyncJobService;

/**
 * Answers questions about the backup: whether it is on, running, in the foreground, or has work
 * to do. {@link BackupSwitch} changes it.
 */
public final class BackupPolicy {

    private BackupPolicy() {
    }

    /**
     * Backup is on while a run is scheduled or running.
     */
    public static boolean isEnabled(Context context) {
        JobScheduler scheduler = SystemServices.getService(context, Context.JOB_SCHEDULER_SERVICE);
        return SyncJobService.isRunning() || JobSchedulerUtil.isJobScheduled(scheduler, SyncJobService.JOB_ID);
    }

    public static boolean isSyncRunning(Context context) {
        return SyncJobService.isRunning();
    }

    /**
     * The id of the notification that keeps the running sync in the foreground, or -1 when it is
     * not in the foreground.
     */
    public static int getForegroundState(Context context) {
        return SyncJobService.getForegroundId();
    }

    /**
     * True when no run is going and there is something to back up: the first scan is not done,
     * media changed since the last scan, or the last scan left photos or videos pending.
     */
    public static boolean isSyncRequired(Context context) {
        if (SyncJobService.isRunning()) {
            return false;
        }
        boolean pendingPhotos = (Boolean) SyncDeviceSetting.BackupPhotosEnabled.getValue(context)
                && (Integer) SyncSetting.NumberPendingPhotos.getValue(context) > 0;
        boolean pendingVideos = (Boolean) SyncDeviceSetting.BackupVideosEnabled.getValue(context)
                && (Integer) SyncSetting.NumberPendingVideos.getValue(context) > 0;
        return !(Boolean) FileSyncSetting.FirstScanDone.getValue(context)
                || (Boolean) SyncSetting.MediaChanged.getValue(context)
                || pendingPhotos || pendingVideos;
    }
}
