package com.renratro.android.obfuscated;

import android.content.Context;
import android.text.TextUtils;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.util.AnalyticEvent;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.segment.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics for work done away from the screens: backup and trash outcomes, server calls,
 * local notifications and reported errors. Events go out through Analytics2, so they are logged
 * and tracked with Segment.
 */
public final class AnalyticsTracker {
    private static final Logger logger = LoggerFactory.getLogger(AnalyticsTracker.class);

    private AnalyticsTracker() {
    }

    /**
     * Ties later events to the signed-in account by identifying its account id with Segment.
     * Nothing happens before an account id is stored.
     */
    public static void initialize(Context context) {
        String accountId = DeviceSetting.AccountId.getValue(context);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        Analytics segment = Analytics2.segment(context);
        if (segment != null) {
            segment.identify(accountId);
        }
        logger.info("Analytics identified account %s", accountId);
    }

    public static void track(Context context, AnalyticEvent event, Map<String, String> properties) {
        Analytics2.send(context, event.toString(), properties);
    }

    /**
     * Like track, and the failure is also logged as a warning.
     */
    public static void trackFailure(Context context, AnalyticEvent event, Map<String, String> properties) {
        logger.warn("%s %s", event, properties);
        Analytics2.send(context, event.toString(), properties);
    }

    /**
     * Reports a failed storage-server request of an upload (upload true) or a download as an
     * API event of the Backup category.
     */
    public static void trackRequest(Context context, boolean upload, long elapsedTime, int httpStatusCode, String errorCode) {
        Map<String, String> props = new HashMap<>(5);
        props.put(ApiEvent.Keys.apiCategory.toString(), ApiEvent.ApiCategoryValues.Backup.toString());
        props.put(ApiEvent.Keys.apiName.toString(),
                (upload ? ApiEvent.ApiNameValues.UploadService : ApiEvent.ApiNameValues.DownloadService).toString());
        props.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(httpStatusCode));
        props.put(ApiEvent.Keys.httpStatusMessage.toString(), String.valueOf(errorCode));
        props.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(elapsedTime));
        trackApiEvent(context, props);
    }

    /**
     * The outcome of one server call; the properties use the ApiEvent.Keys names.
     */
    public static void trackApiEvent(Context context, Map<String, String> properties) {
        Analytics2.send(context, "ApiEvent", properties);
    }

    /**
     * Reports one API call started at startTime: 200 for success, otherwise the HTTP status (-1
     * when there was none) and the failure.
     */
    public static void trackApiResult(Context context, ApiEvent.ApiCategoryValues category, ApiEvent.ApiNameValues apiName,
            Exception failure, long startTime) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put(ApiEvent.Keys.apiCategory.toString(), category.toString());
        params.put(ApiEvent.Keys.apiName.toString(), apiName.toString());
        int status = 200;
        String message = "Success";
        if (failure != null) {
            status = failure instanceof HttpStatusException ? ((HttpStatusException) failure).getStatus() : -1;
            message = failure.toString();
        }
        params.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(status));
        params.put(ApiEvent.Keys.httpStatusMessage.toString(), message);
        params.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
        trackApiEvent(context, params);
    }

    /**
     * A step in a local notification's life ("intent") for a campaign ("campaignName").
     */
    public static void logEvent(Context context, Map<String, String> properties) {
        Analytics2.send(context, "LocalNotification", properties);
    }

    /**
     * Reports the class and message of an error; without a Throwable there is nothing to send.
     */
    public static void reportError(Context context, Throwable t) {
        if (t == null) {
            return;
        }
        Map<String, String> props = new HashMap<>(2);
        props.put("exception", t.getClass().getName());
        props.put("message", String.valueOf(t.getMessage()));
        Analytics2.send(context, "Error", props);
    }

    /**
     * Sends the queued Segment events now.
     */
    public static void flush(Context context) {
        Analytics segment = Analytics2.segment(context);
        if (segment != null) {
            segment.flush();
        }
    }
}
