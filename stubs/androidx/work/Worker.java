/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Work that runs synchronously on a WorkManager background thread. Subclasses need a
 * (Context, WorkerParameters) constructor: WorkManager makes a new instance for each run.
 * (In the library, Result belongs to ListenableWorker, Worker's superclass.)
 */
public abstract class Worker {

    public Worker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    }

    @NonNull
    public abstract Result doWork();

    /** The outcome of doWork. */
    public static final class Result {
        private static final Result SUCCESS = new Result();

        private Result() {
        }

        @NonNull
        public static Result success() {
            return SUCCESS;
        }
    }
}
