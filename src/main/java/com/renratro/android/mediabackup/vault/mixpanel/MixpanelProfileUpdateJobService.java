package com.renratro.android.mediabackup.vault.mixpanel;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.obfuscated.JobSchedulerUtil;
import com.renratro.android.obfuscated.MixpanelManager;

import java.util.concurrent.TimeUnit;

/**
 * Refreshes the campaign profile once a day. The job stays scheduled across reboots, and
 * scheduling again while it is pending changes nothing.
 */
public class MixpanelProfileUpdateJobService extends JobService {
    private static final long UPDATE_INTERVAL = TimeUnit.DAYS.toMillis(1);

    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        int jobId = JobSchedulerIds.MixpanelProfileUpdateJobService.getJobId();
        if (JobSchedulerUtil.isJobScheduled(scheduler, jobId)) {
            return;
        }
        JobInfo job = new JobInfo.Builder(jobId, new ComponentName(context, MixpanelProfileUpdateJobService.class))
                .setPeriodic(UPDATE_INTERVAL)
                .setPersisted(true)
                .build();
        scheduler.schedule(job);
    }

    /**
     * The update is quick and runs here, so the job is done when this returns.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        MixpanelManager.update(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
