package com.renratro.android.obfuscated;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.service.SyncJobService;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

/**
 * Starts and stops backup runs. A run is a JobScheduler job of the sync service registered under
 * R.id.sync_service. Each request stores its outcome in SyncSetting.LatestSyncStartRequestResult
 * and is announced with the SyncStartRequested local broadcast. See {@link BackupPolicy} for the
 * questions about the backup's state.
 */
public final class BackupSwitch {
    /** Request outcome: no run was scheduled (setup not done, or the scheduler refused). */
    public static final int REQUEST_NOT_STARTED = 0;
    /** Request outcome: a run was scheduled. */
    public static final int REQUEST_STARTED = 130;
    /** Request outcome: a run was already going, so nothing new was scheduled. */
    public static final int REQUEST_ALREADY_RUNNING = 140;

    private static final Logger logger = LoggerFactory.getLogger(BackupSwitch.class);

    private BackupSwitch() {
    }

    /**
     * Schedules a backup run. A forced run starts now whatever the network and battery; it then
     * reports why it could not back up. Otherwise the run waits for the network the backup
     * settings allow and for a battery that is not low.
     */
    public static void triggerSync(Context context, boolean force) {
        int result;
        if (!(Boolean) DeviceSetting.SetupCompleted.getValue(context)) {
            result = REQUEST_NOT_STARTED;
        } else if (SyncJobService.isRunning()) {
            result = REQUEST_ALREADY_RUNNING;
        } else {
            Class<?> service = ActivityRouter.getInstance().getActivityClass(R.id.sync_service);
            JobInfo.Builder builder = new JobInfo.Builder(SyncJobService.JOB_ID, new ComponentName(context, service));
            if (force) {
                builder.setOverrideDeadline(0);
            } else {
                boolean wifiOnly = SyncDeviceSetting.BackupConnectionType.getValue(context) == SyncConnectionType.Wifi;
                builder.setRequiredNetworkType(wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                        .setRequiresBatteryNotLow(true);
            }
            result = scheduler(context).schedule(builder.build()) == JobScheduler.RESULT_SUCCESS
                    ? REQUEST_STARTED : REQUEST_NOT_STARTED;
        }
        logger.info("Sync requested, force: " + force + ", result: " + result);
        SyncSetting.LatestSyncStartRequestResult.setValue(context, result);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncStartRequested"));
    }

    /**
     * Turning backup on schedules a run that waits for the allowed network; turning it off drops
     * the scheduled run and stops a running one.
     */
    public static void setEnabled(Context context, boolean enabled) {
        if (enabled) {
            triggerSync(context, false);
        } else {
            scheduler(context).cancel(SyncJobService.JOB_ID);
        }
    }

    /**
     * Records that media changed on the device (true) or that a scan has taken the changes in
     * (false); BackupPolicy.isSyncRequired reads it.
     */
    public static void setChanged(Context context, boolean changed) {
        SyncSetting.MediaChanged.setValue(context, changed);
    }

    /**
     * The last run failed with an exception: its scheduled retry is dropped, so that the caller's
     * new request starts afresh.
     */
    public static void onSyncException(Context context) {
        logger.warn("Last sync ended with an exception");
        if (!SyncJobService.isRunning()) {
            scheduler(context).cancel(SyncJobService.JOB_ID);
        }
    }

    private static JobScheduler scheduler(Context context) {
        return SystemServices.getService(context, Context.JOB_SCHEDULER_SERVICE);
    }
}
