package com.renratro.android.mediabackup.vault.mixpanel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.obfuscated.MixpanelManager;
import com.renratro.android.obfuscated.NotificationPoster;
import com.renratro.android.obfuscated.PendingMessage;
import com.google.gson.Gson;

/**
 * Shows the campaign message passed in the work intent as a notification. It is queued as a
 * pending message first, as NotificationPoster posts only pending messages. Messages are held
 * back until the user may see campaigns, unless forceDisplay is set.
 */
public class MixpanelNotificationService extends JobIntentService {
    public static final String EXTRA_NOTIFICATION = "com.renratro.android.mediabackup.vault.mixpanel.extra.Notification";

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        MixpanelNotification notification = (MixpanelNotification) intent.getSerializableExtra(EXTRA_NOTIFICATION);
        if (notification == null || !notification.forceDisplay && !MixpanelManager.isEligible(this)) {
            return;
        }
        // Positive and distinct for messages posted at different times.
        int messageId = (int) (System.currentTimeMillis() & Integer.MAX_VALUE);
        MixpanelManager.getInstance(this).getPendingMessages()
                .add(new PendingMessage(messageId, new Gson().toJson(notification)));
        MixpanelNotificationSetting.HasUnseenNotification.setValue(this, true);
        new NotificationPoster(this).post(notification.getId(), messageId);
    }
}
