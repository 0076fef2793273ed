/*
 * Stand-in for com.google.android.play:core (not served by any reachable registry): it does not
 * contact Google Play; the in-app review flow completes at once without showing anything. Only
 * the members this project calls.
 */
package com.google.android.play.core.review;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.play.core.tasks.Task;

/**
 * Requests and launches the in-app review flow.
 */
public interface ReviewManager {
    @NonNull
    Task<ReviewInfo> requestReviewFlow();

    @NonNull
    Task<Void> launchReviewFlow(@NonNull Activity activity, @NonNull ReviewInfo reviewInfo);
}
