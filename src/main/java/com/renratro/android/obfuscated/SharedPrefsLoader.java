/*
 * Loads SharedPreferences on a background thread and hands them back through a Future and an
 * optional listener. Each loader owns one single-thread executor, so loads on the same loader run
 * one at a time in the order they were submitted. The listener runs on that executor thread before
 * the Future completes.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class SharedPrefsLoader {

    public final Executor executor = Executors.newSingleThreadExecutor();

    public Future<SharedPreferences> loadPreferences(Context context, final String appPreference, final OnPrefsLoadedListener listener) {
        Callable<SharedPreferences> callable = new SharedPrefsCallable(context, appPreference, listener);
        FutureTask<SharedPreferences> task = new FutureTask<>(callable);
        // The FutureTask is returned so callers can block on get() for the same preferences the
        // listener receives.
        executor.execute(task);
        return task;
    }

    public static class SharedPrefsCallable implements Callable<SharedPreferences> {

        public final Context ctx;
        public final String appPreference;
        public final OnPrefsLoadedListener listener;

        public SharedPrefsCallable(Context ctx, String appPreference, OnPrefsLoadedListener listener) {
            this.ctx = ctx;
            this.appPreference = appPreference;
            this.listener = listener;
        }

        @Override
        public SharedPreferences call() {
            // Reads the named file in MODE_PRIVATE on the executor thread, not on the caller's
            // thread.
            SharedPreferences prefs = ctx.getSharedPreferences(appPreference, Context.MODE_PRIVATE);
            // The listener is optional; with null, the result is available only through the
            // Future.
            if (listener != null) {
                listener.onLoaded(prefs);
            }
            return prefs;
        }
    }

    public interface OnPrefsLoadedListener {
        void onLoaded(SharedPreferences backupPrefs);
    }
}
