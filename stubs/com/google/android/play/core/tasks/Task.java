/*
 * Stand-in for com.google.android.play:core (not served by any reachable registry): it does not
 * contact Google Play; the in-app review flow completes at once without showing anything. Only
 * the members this project calls.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * The result of an asynchronous call. Every task of the stand-in has already completed
 * successfully.
 */
public class Task<ResultT> {
    private final ResultT result;

    /** A task that completed successfully with result (the stand-in's own constructor). */
    public Task(ResultT result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public ResultT getResult() {
        return result;
    }

    /** Calls listener on the main thread. */
    @NonNull
    public Task<ResultT> addOnCompleteListener(@NonNull OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
