/*
 * Static UI helpers for date text, dark-mode and seasonal-theme checks, a face-centred crop
 * rectangle and a throttled Play in-app review request. The theme and review helpers share
 * persisted UISetting values. applySeasonalTheme writes SeasonalTheme, and isWinterTheme reads it.
 * requestInAppReview reads the last review time and version code, and rewrites them only after a
 * successful review flow.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

public final class AppHelpers {
    public static final Logger logger = LoggerFactory.getLogger(MediaFullViewFragment.class);

    /**
     * Millis of zero or less give the literal "Unknown" instead of a formatted date near the
     * epoch.
     */
    public static String formatDate(DateFormat format, long millis) {
        if (millis <= 0L) {
            return "Unknown";
        }
        Date date = new Date(millis);
        return format.format(date);
    }

    public static boolean isDarkMode(@NonNull Context context) {
        // Masking uiMode keeps only the night bits, so the UI type bits stored in the same int
        // cannot affect the comparison.
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isWinterTheme(Context context) {
        // Both the feature flag and the stored SeasonalTheme value must agree; putting the
        // constant first gives false rather than throwing when the stored value is null.
        return FeatureFlags.isEnabled(context, 2131034139)
                && "winter".equals(UISetting.SeasonalTheme.getValue(context));
    }

    /**
     * Builds a crop whose height equals the face height and whose width follows the aspect ratio,
     * centred horizontally on the face and starting at the face top; faceRect holds fractions of
     * the media size. Returns null when faceRect is null or either media dimension is zero.
     * Example: face {0.4, 0.2, 0.6, 0.5} on 1000x800 with aspect 1:1 gives top 160 and height 240.
     * Width is 240 and left is 500 - 120 = 380, so the rect is (380, 160, 620, 400).
     */
    public static RectF computeCropRect(float[] faceRect, int mediaWidth, int mediaHeight, int cropAspectX, int cropAspectY) {
        if (faceRect != null && mediaWidth != 0 && mediaHeight != 0) {
            // faceRect ordered l, t, r, b;
            float top = Math.max(0, faceRect[1] * mediaHeight);
            float bottom = Math.max(0, faceRect[3] * mediaHeight);
            float faceHeight = bottom - top;

            // Width comes from the face height, not the face width, so the rectangle has the
            // requested aspect ratio before any clamping.
            float cropWidth = ((float) cropAspectX / (float) cropAspectY) * faceHeight;

            float faceCenterX = (faceRect[0] + faceRect[2]) / 2f;
            // Clamping left to 0 keeps the full width, starting at the image edge; the right and
            // bottom clamps below can shrink the rect, so the final ratio may differ near borders.
            float cropLeft = Math.max(0, (faceCenterX * mediaWidth) - (cropWidth / 2));
            float cropTop = Math.max(0, top - 0);

            // Adjust bounds when face is near the edge of an image.
            float cropRight = Math.min(mediaWidth, cropWidth + cropLeft);
            float cropBottom = Math.min(mediaHeight, faceHeight + cropTop);

            return new RectF(cropLeft, cropTop, cropRight, cropBottom);
        }
        return null;
    }

    /**
     * 28 days in milliseconds: 86,400,000 * 28 = 2,419,200,000, computed in long arithmetic.
     */
    private static final long FOUR_WEEKS = 1000L * 60 * 60 * 24 * 28;

    /**
     * Shows the Play review dialog only when three conditions hold: the flag is on, more than
     * FOUR_WEEKS have passed since the last recorded request, and the installed version code is
     * higher than the recorded one. Both Play tasks complete asynchronously. The stored time and
     * version are rewritten only after launchReviewFlow succeeds, so a failed attempt leaves every
     * gate open for the next call.
     */
    public static void requestInAppReview(Activity activity, UIEventScreen source) {
        // Check if in-app review is enabled
        boolean flagport = FeatureFlags.isEnabled(activity, 2131034141);

        // check if time since last request has exceeded 28 days
        long lastReviewTime = (Long) UISetting.LastInAppReviewTime.getValue(activity);
        long timeSinceLastReview = System.currentTimeMillis() - lastReviewTime;
        boolean timeOk = timeSinceLastReview > FOUR_WEEKS;

        // check if app is in new version
        int currentVersionCode = AppUtils.getVersionCode((Context) activity);
        int lastAppVersionCode = (Integer) UISetting.LastInAppReviewAppVersionCode.getValue(activity);
        // Strictly greater, so after a recorded request a newer version code is needed before
        // asking again, even once 28 days have passed.
        boolean versionOk = currentVersionCode > lastAppVersionCode;

        // OK to request? check all conditions
        if (flagport && timeOk && versionOk) {
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(reviewInfo -> {
                if (reviewInfo.isSuccessful()) {
                    ReviewInfo reviewInfoResult = reviewInfo.getResult();
                    // The ReviewInfo from the first task must be passed on, together with the
                    // Activity that hosts the dialog.
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfoResult);
                    flow.addOnCompleteListener(reviewFlow -> {
                        if (flow.isSuccessful()) {
                            // Save time and version of this request
                            UISetting.LastInAppReviewTime.setValue(activity, System.currentTimeMillis());
                            UISetting.LastInAppReviewAppVersionCode.setValue(activity, AppUtils.getVersionCode((Context) activity));

                            // log that review was requested
                            HashMap<String, String> extras = new HashMap<>(1);
                            extras.put("source", source.toString());
                            Analytics2.trackView(activity, UIView.InAppReview, source, extras);
                        } else {
                            logger.warn("Review Flow is not successful.");
                        }
                    });
                } else {
                    logger.error("RequestReviewFlow is not successful.");
                }
            });
        }
    }

    public static void applySeasonalTheme(Context context) {
        long now = System.currentTimeMillis();
        // Stores "winter" only while the current time lies inside the inclusive window of these
        // two epoch-millisecond constants, and "none" otherwise; every call overwrites the earlier
        // value.
        if (now >= 1639486799000L && now <= 1641815999000L) {
            UISetting.SeasonalTheme.setValue(context, "winter");
        } else {
            UISetting.SeasonalTheme.setValue(context, "none");
        }
    }
}
