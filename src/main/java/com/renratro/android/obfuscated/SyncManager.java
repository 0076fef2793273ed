package com.renratro.android.obfuscated;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.service.SyncJobService;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

/**
 * Starts the sync service (the job service the ActivityRouter holds under R.id.sync_service) and
 * keeps the favourite marks of synced media files.
 */
public final class SyncManager {
    /**
     * JobScheduler id of the sync job: the one of the sync service.
     */
    public static final int SYNC_JOB_ID = SyncJobService.JOB_ID;

    private static final SyncManager instance = new SyncManager();
    private final Logger logger = LoggerFactory.getLogger(SyncManager.class);

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        return instance;
    }

    /**
     * Schedules a sync run for when a network backup may use is available, unless one is already
     * waiting or running.
     */
    public void start() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        JobScheduler scheduler = SystemServices.getService(context, Context.JOB_SCHEDULER_SERVICE);
        if (JobSchedulerUtil.isJobScheduled(scheduler, SYNC_JOB_ID)) {
            return;
        }
        Class<?> service = ActivityRouter.getInstance().getActivityClass(R.id.sync_service);
        SyncConnectionType connectionType = SyncDeviceSetting.BackupConnectionType.getValue(context);
        JobInfo job = new JobInfo.Builder(SYNC_JOB_ID, new ComponentName(context, service))
                .setRequiredNetworkType(connectionType == SyncConnectionType.Wifi
                        ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                .build();
        if (scheduler.schedule(job) != JobScheduler.RESULT_SUCCESS) {
            logger.warn("Sync job could not be scheduled.");
        }
    }

    public boolean isFavorite(long mediaFileId) {
        return LocalFavoriteStore.getInstance().isFavorite(mediaFileId);
    }

    public void setFavorite(long mediaFileId, boolean favorite) {
        LocalFavoriteStore.getInstance().setFavorite(mediaFileId, favorite);
    }
}
