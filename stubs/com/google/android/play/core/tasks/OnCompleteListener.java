/*
 * Stand-in for com.google.android.play:core (not served by any reachable registry): it does not
 * contact Google Play; the in-app review flow completes at once without showing anything. Only
 * the members this project calls.
 */
package com.google.android.play.core.tasks;

/**
 * Called once a task has completed.
 */
public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
