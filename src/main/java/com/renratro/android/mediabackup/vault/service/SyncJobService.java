package com.renratro.android.mediabackup.vault.service;

import android.app.job.JobParameters;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncDirection;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelProfileUpdateService;
import com.renratro.android.obfuscated.SyncRunner;

/**
 * Extends the shared sync job service so that sync runs only after setup is complete, and so that
 * each finished sync queues follow-up work through JobIntentService. Every result queues the
 * Mixpanel profile update. A successful sync also queues the explore tag update, and it queues the
 * cloud download as well unless the last sync direction was Restore.
 */
public class SyncJobService extends com.renratro.android.home.sync.service.SyncJobService {
    @Override
    public void runSync(JobParameters jobParameters, long secondsToLock) {
        // While SetupCompleted is false, the base runSync is never called, so this job does no
        // sync work.
        if ((Boolean) DeviceSetting.SetupCompleted.getValue(this)) {
            super.runSync(jobParameters, secondsToLock);
        }
    }

    @Override
    public void onSyncComplete(SyncResult result) {
        super.onSyncComplete(result);

        Intent mixpanelIntent = new Intent(this, MixpanelProfileUpdateService.class);
        // Queued for every result, failures included, after the base class has handled completion.
        JobIntentService.enqueueWork(this, MixpanelProfileUpdateService.class, JobSchedulerIds.MixpanelProfileUpdateService.getJobId(), mixpanelIntent);

        // Lets Check whether to be scheduled an instant cloud download
        if (result == SyncResult.Success && SyncSetting.LastSyncDirection.getValue(this) != SyncDirection.Restore) {
            // Reached only after a successful sync whose last direction was not Restore.
            Intent cloudDownloadIntent = new Intent(this, CloudDownloadService.class);
            JobIntentService.enqueueWork(this, CloudDownloadService.class, JobSchedulerIds.MediaCloudDownloadService.getJobId(), cloudDownloadIntent);

        }

        if (result == SyncResult.Success) {
            // Let's schedule the explore tag update.
            Intent exploreTagUpdateServiceIntent = new Intent(this, ExploreTagUpdateService.class);
            JobIntentService.enqueueWork(this, ExploreTagUpdateService.class, JobSchedulerIds.ExploreTagUpdateService.getJobId(), exploreTagUpdateServiceIntent);
        }
    }

    @Override
    public SyncRunner createSyncRunner(Class<?> runner) {
        // Supplies the runner that the base class uses, built with this service as its context and
        // the given runner class.
        return new SyncRunner(this, runner);
    }
}
