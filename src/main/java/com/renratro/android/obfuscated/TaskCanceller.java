package com.renratro.android.obfuscated;

import android.os.AsyncTask;

/**
 * Cancels background tasks a screen started when the screen goes away.
 */
public final class TaskCanceller {
    private TaskCanceller() {
    }

    /**
     * Interrupts the task when it has not finished yet. A null task is ignored.
     */
    public static void cancel(AsyncTask<?, ?, ?> task) {
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }
}
