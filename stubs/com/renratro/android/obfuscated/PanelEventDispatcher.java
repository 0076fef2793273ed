/*
 * Stand-in for the photo editor engine (no registry serves it): hands a burst of one event to a
 * panel once, on the main thread, after the burst.
 */
package com.renratro.android.obfuscated;

import android.os.Handler;
import android.os.Looper;

public class PanelEventDispatcher<T> {
    /** What a dispatch calls with its target. */
    public interface Callback<T> {
        void call(T target);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Callback<T> callback;
    private Runnable pending;

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /** Calls the callback with [target] on the main thread in [delayMillis]; a dispatch before then replaces this one. */
    public synchronized void dispatch(int delayMillis, final T target) {
        if (pending != null) mainHandler.removeCallbacks(pending);
        pending = new Runnable() {
            @Override
            public void run() {
                synchronized (PanelEventDispatcher.this) {
                    pending = null;
                }
                callback.call(target);
            }
        };
        mainHandler.postDelayed(pending, delayMillis);
    }
}
