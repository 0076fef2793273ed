/*
 * Fetches account options in the background as a scheduled job that needs a network connection and
 * is kept across reboots. scheduleJob registers the job under the GetUniversalIdForAccountService
 * id unless one is already pending. The system then calls onStartJob, which starts a FinishJobTask
 * off the main thread and keeps the job open until that task's onPostExecute calls jobFinished.
 * onStopJob cancels the running task through the shared optionsTask field.
 */
package com.renratro.android.mediabackup.vault.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.AccountOptionsClient;
import com.renratro.android.obfuscated.JobSchedulerUtil;

public class GetAccountOptionsJobService extends JobService {
    public final Logger logger = LoggerFactory.getLogger(GetAccountOptionsJobService.class.getName());
    /**
     * Holds the task started by the latest onStartJob so that onStopJob can cancel it; it stays
     * null until the first start.
     */
    public AccountOptionsTask optionsTask = null;

    public class AccountOptionsTask extends AsyncTask<Void, Void, Boolean> {

        public final Context appContext;

        public AccountOptionsTask(Context context) {
            // The application context is kept rather than the passed context, so a running task
            // does not hold on to the service instance.
            appContext = context.getApplicationContext();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            try {
                return new AccountOptionsClient(appContext).getAccountOptionsIdsAndState();
            } catch (Exception e) {
                // Any failure is logged and reported as true, so the task yields a Boolean on both
                // paths.
                logger.error("[Exception] Unable to get UniversalId from AccountOptions ", e);
                return true;
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        optionsTask = new FinishJobTask(this, jobParameters);
        optionsTask.execute();
        // Returning true tells the scheduler that work goes on in another thread, so the job stays
        // open until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        if (optionsTask != null) {
            optionsTask.cancel(true);
        }
        // Returning false asks the scheduler not to retry a job that was stopped early.
        return false;
    }

    private class FinishJobTask extends AccountOptionsTask {

        private final JobParameters parameters;

        FinishJobTask(Context context, JobParameters params) {
            super(context);
            parameters = params;
        }

        @Override
        public void onPostExecute(Boolean wantsReschedule) {
            super.onPostExecute(wantsReschedule);
            // The job is reported finished with no reschedule request, whatever Boolean the fetch
            // returned.
            jobFinished(parameters, false);
        }
    }


    public static void scheduleJob(@NonNull Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        //Don't re-schedule job if there is a pending Job.
        if (JobSchedulerUtil.isJobScheduled(scheduler, JobSchedulerIds.GetUniversalIdForAccountService.getJobId())) {
            return;
        }
        ComponentName serviceName = new ComponentName(context, GetAccountOptionsJobService.class);

        JobInfo.Builder builder = new JobInfo.Builder(JobSchedulerIds.GetUniversalIdForAccountService.getJobId(), serviceName);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        builder.setRequiresCharging(false);
        // A persisted job is kept across device reboots, which Android allows only when the app
        // holds the RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);
        scheduler.schedule(builder.build());
    }

}
