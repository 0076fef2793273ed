/*
 * Stand-in for com.google.android.play:core (not served by any reachable registry): it does not
 * contact Google Play; the in-app review flow completes at once without showing anything. Only
 * the members this project calls.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.play.core.tasks.Task;

/**
 * Makes the review manager.
 */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    /** A manager whose tasks succeed at once, with an empty ReviewInfo and no review shown. */
    @NonNull
    public static ReviewManager create(@NonNull Context context) {
        return new ReviewManager() {
            @NonNull
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(new ReviewInfo());
            }

            @NonNull
            @Override
            public Task<Void> launchReviewFlow(@NonNull Activity activity, @NonNull ReviewInfo reviewInfo) {
                return new Task<>(null);
            }
        };
    }
}
