/*
 * Queues a campaign message as background work and, when that work runs, opens the message's page
 * in LaunchWebViewActivity. start() packs the message into the work intent under
 * EXTRA_NOTIFICATION, and onHandleWork reads it back from the same key, so both must keep using
 * it.
 */
package com.renratro.android.mediabackup.vault.mixpanel;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.obfuscated.MixpanelManager;

/**
 * Carries out a campaign message when no app takes its view intent: its web page opens in the
 * app's own web view, and the message counts as seen.
 */
public class MixpanelCommandProcessorService extends JobIntentService {
    public static final String EXTRA_NOTIFICATION = "com.renratro.android.mediabackup.vault.mixpanel.extra.Notification";

    public static void start(MixpanelNotification notification, Context context) {
        Intent intent = new Intent(context, MixpanelCommandProcessorService.class);
        intent.putExtra(EXTRA_NOTIFICATION, notification);
        enqueueWork(context, MixpanelCommandProcessorService.class,
                JobSchedulerIds.MixpanelCommandProcessorService.getJobId(), intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        MixpanelNotification notification = (MixpanelNotification) intent.getSerializableExtra(EXTRA_NOTIFICATION);
        // A missing extra, a display source other than WebView, or an empty url ends the work with
        // nothing opened and the message not marked seen.
        if (notification == null || notification.displaySource != MixpanelNotification.DisplaySource.WebView
                || TextUtils.isEmpty(notification.url)) {
            return;
        }
        Intent webView = new Intent(this, LaunchWebViewActivity.class);
        webView.putExtra(LaunchWebViewActivity.EXTRA_TITLE, notification.title);
        webView.setData(Uri.parse(notification.url));
        // The activity is started from a service, which has no task of its own, so it needs a new
        // one.
        webView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(webView);
        MixpanelManager.markSeen(this);
    }
}
