package com.renratro.android.home.sync.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.LogTracker;
import com.renratro.android.obfuscated.SyncRunner;
import com.renratro.android.obfuscated.SystemServices;
import com.renratro.android.obfuscated.ThreadPools;

/**
 * The job that runs one backup. The run (a {@link SyncRunner} made by the subclass) goes on a
 * background thread under a wake lock; the service announces it with the SyncServiceStarted,
 * SyncServiceCompleted and SyncServiceCancelled local broadcasts and stores its result. Stopping
 * the job cancels the run. On the PromoteServiceForeground broadcast the running service shows
 * its notification and goes to the foreground.
 */
public abstract class SyncJobService extends JobService {
    /** The JobScheduler id of the backup run, next to the ids in JobSchedulerIds. */
    public static final int JOB_ID = 100016;

    private static final long SECONDS_TO_LOCK = 10 * 60;
    private static final int NOTIFICATION_ID = 20001;
    private static final String CHANNEL_ID = "sync";

    private static volatile boolean running;
    private static volatile int foregroundId = -1;

    private final Logger logger = LoggerFactory.getLogger(SyncJobService.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PowerManager.WakeLock wakeLock;
    private BroadcastReceiver promoteReceiver;

    /** True while a backup run is going in this process. */
    public static boolean isRunning() {
        return running;
    }

    /** The id of the notification keeping the run in the foreground, or -1. */
    public static int getForegroundId() {
        return foregroundId;
    }

    public abstract SyncRunner createSyncRunner(Class<?> runner);

    /**
     * The job is done when this returns false, which it does when no run was started.
     */
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (running) {
            return false;
        }
        runSync(jobParameters, SECONDS_TO_LOCK);
        return running;
    }

    /**
     * Cancels the run; the job is not rescheduled, a later request starts the next run.
     */
    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        LogTracker.getInstance().setActive(true);
        return false;
    }

    /**
     * Starts the run on a background thread, holding the CPU awake for at most secondsToLock.
     */
    public void runSync(JobParameters jobParameters, long secondsToLock) {
        running = true;
        LogTracker.getInstance().setActive(false);
        PowerManager powerManager = SystemServices.getService(this, Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "renratro:sync");
        wakeLock.acquire(secondsToLock * 1000L);

        promoteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                promoteToForeground();
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(this);
        broadcasts.registerReceiver(promoteReceiver,
                new IntentFilter("com.renratro.android.home.intent.sync.action.PromoteServiceForeground"));
        broadcasts.sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncServiceStarted"));

        SyncRunner runner = createSyncRunner(getClass());
        logger.info("Sync run started");
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            SyncResult result = runner.run();
            mainHandler.post(() -> finishSync(jobParameters, result));
        });
    }

    /**
     * Stores the result of a finished run and announces it.
     */
    public void onSyncComplete(SyncResult result) {
        logger.info("Sync run completed: " + result);
        SyncSetting.LastSyncResult.setValue(this, result);
        SyncSetting.LastSyncDirection.setValue(this, SyncDirection.Backup);
        if (result == SyncResult.Success) {
            SyncSetting.LastSyncSuccessTime.setValue(this, System.currentTimeMillis());
        }
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncServiceCompleted"));
    }

    /**
     * A null result is a cancelled run.
     */
    private void finishSync(JobParameters jobParameters, SyncResult result) {
        running = false;
        if (foregroundId != -1) {
            stopForeground(true);
            foregroundId = -1;
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(promoteReceiver);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (result == null) {
            logger.info("Sync run cancelled");
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncServiceCancelled"));
        } else {
            onSyncComplete(result);
        }
        jobFinished(jobParameters, false);
    }

    private void promoteToForeground() {
        if (!running || foregroundId != -1) {
            return;
        }
        NotificationManager manager = SystemServices.getService(this, Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.sync_notification_channel), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.sync_notification_success)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.sync_notification_backing_up))
                .setOngoing(true)
                .build();
        startForeground(NOTIFICATION_ID, notification);
        foregroundId = NOTIFICATION_ID;
    }
}
