/*
 * Stand-in for com.google.android.play:core (not served by any reachable registry): it does not
 * contact Google Play; the in-app review flow completes at once without showing anything. Only
 * the members this project calls.
 */
package com.google.android.play.core.review;

/**
 * The token requestReviewFlow hands to launchReviewFlow; the stand-in's carries nothing.
 */
public final class ReviewInfo {
    ReviewInfo() {
    }
}
