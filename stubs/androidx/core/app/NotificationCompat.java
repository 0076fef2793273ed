/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * Builds platform notifications through android.app.Notification.Builder.
 */
public class NotificationCompat {

    /** A notification style; subclasses turn themselves into the platform style. */
    public abstract static class Style {
        abstract Notification.Style toPlatformStyle();
    }

    /** Shows the whole text when the notification is expanded. */
    public static class BigTextStyle extends Style {
        private CharSequence bigText;

        public BigTextStyle bigText(CharSequence text) {
            bigText = text;
            return this;
        }

        @Override
        Notification.Style toPlatformStyle() {
            return new Notification.BigTextStyle().bigText(bigText);
        }
    }

    /** Collects the notification's fields into a platform Notification.Builder. */
    public static class Builder {
        private final Notification.Builder builder;

        /** Channels exist from Android 8 (API 26); before that the channel id is not used. */
        public Builder(@NonNull Context context, @NonNull String channelId) {
            builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, channelId)
                    : new Notification.Builder(context);
        }

        public Builder setChannelId(@NonNull String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setStyle(Style style) {
            builder.setStyle(style.toPlatformStyle());
            return this;
        }

        @NonNull
        public Notification build() {
            return builder.build();
        }
    }
}
