package com.renratro.android.obfuscated;

import android.app.job.JobScheduler;

/**
 * JobScheduler queries.
 */
public final class JobSchedulerUtil {
    private JobSchedulerUtil() {
    }

    /**
     * True while a job with this id waits or runs.
     */
    public static boolean isJobScheduled(JobScheduler scheduler, int jobId) {
        return scheduler.getPendingJob(jobId) != null;
    }
}
