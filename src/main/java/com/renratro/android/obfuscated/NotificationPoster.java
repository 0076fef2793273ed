package com.renratro.android.obfuscated;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotification;

/**
 * Shows campaign messages in the status bar. Each is posted under its notification id as tag and
 * its message id as id, and carries its MixpanelNotification in the extras, so it can be found
 * again while it is on show. The channel is the notification's category.
 */
public class NotificationPoster {
    private static final Logger logger = LoggerFactory.getLogger(NotificationPoster.class);
    private static final String EXTRA_NOTIFICATION = "com.renratro.android.mediabackup.vault.mixpanel.extra.Notification";

    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationPoster(Context context) {
        this.context = context;
        this.notificationManager = SystemServices.getService(context, Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts the pending message with this message id. Nothing is posted when no such message is
     * pending, its payload is unreadable, or it names no category.
     */
    public void post(String notificationId, int messageId) {
        MixpanelNotification notification = null;
        for (PendingMessage message : MixpanelManager.getInstance(context).getPendingMessages()) {
            if (message.getMessageId() == messageId) {
                notification = MixpanelManager.getNotification(message);
                break;
            }
        }
        if (notification == null || notification.category == null) {
            logger.warn("No campaign message %d to post", messageId);
            return;
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(notification.category,
                    notification.category, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, notification.category);
        } else {
            builder = new Notification.Builder(context);
        }
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_NOTIFICATION, notification);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(notification.title)
                .setContentText(notification.campaignName)
                .setAutoCancel(true)
                .addExtras(extras);
        Intent intent = MixpanelManager.buildIntent(context, notification, true);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, messageId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(notificationId, messageId, builder.build());
    }

    /**
     * The notification on show under this id, or null when none is.
     */
    public MixpanelNotification findNotification(String notificationId) {
        for (StatusBarNotification shown : notificationManager.getActiveNotifications()) {
            if (notificationId.equals(shown.getTag())) {
                return (MixpanelNotification) shown.getNotification().extras.getSerializable(EXTRA_NOTIFICATION);
            }
        }
        return null;
    }
}
