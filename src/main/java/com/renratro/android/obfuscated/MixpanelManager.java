package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotification;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotificationSetting;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A plain stand-in for the Mixpanel campaign service, which is not rebuilt: it contacts nothing.
 * The user's campaign profile and campaign messages. The profile is built from the account
 * settings; registration and the seen state are kept in MixpanelNotificationSetting, and profile
 * changes are written to the log. Received messages wait in the pending queue until shown.
 */
public final class MixpanelManager {
    private static final Logger logger = LoggerFactory.getLogger(MixpanelManager.class);

    /**
     * Profile properties added at run time besides the account ones: the distinct id and the
     * time of the last profile update.
     */
    public static final HashMap<String, Object> extraProperties = new HashMap<>();

    private static MixpanelManager instance;

    private final Context context;
    private final Queue<PendingMessage> pendingMessages = new ConcurrentLinkedQueue<>();

    private MixpanelManager(Context context) {
        this.context = context;
    }

    public static synchronized MixpanelManager getInstance(Context context) {
        if (instance == null) {
            instance = new MixpanelManager(context.getApplicationContext());
        }
        return instance;
    }

    public Queue<PendingMessage> getPendingMessages() {
        return pendingMessages;
    }

    /**
     * The profile properties sent with every campaign event.
     */
    public JSONObject getSuperProperties() {
        return new JSONObject(getUserProperties(context));
    }

    /**
     * Account id, plan, carrier and app version; missing settings are left out.
     */
    public static Map<String, String> getUserProperties(Context context) {
        Map<String, String> properties = new HashMap<>(4);
        putIfSet(properties, "accountId", DeviceSetting.AccountId.getValue(context));
        putIfSet(properties, "planName", DeviceSetting.PlanName.getValue(context));
        putIfSet(properties, "carrierId", context.getString(R.string.carrier_id));
        putIfSet(properties, "appVersion", AppVersions.getVersionName(context));
        return properties;
    }

    /**
     * Creates the profile on the first run and marks it registered.
     */
    public static void register(Context context) {
        identify(context);
        MixpanelNotificationSetting.MixpanelRegistered.setValue(context, true);
        logger.info("Campaign profile registered: %s", getUserProperties(context));
    }

    /**
     * Makes the account id the profile's distinct id, once an account id is stored.
     */
    public static void identify(Context context) {
        String accountId = DeviceSetting.AccountId.getValue(context);
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        extraProperties.put("distinctId", accountId);
        logger.info("Campaign profile identified as %s", accountId);
    }

    /**
     * Drops the run-time profile properties.
     */
    public static void resetProfile(Context context) {
        extraProperties.clear();
        logger.info("Campaign profile reset");
    }

    public static void update(Context context) {
        extraProperties.put("lastProfileUpdate", System.currentTimeMillis());
        logger.info("Campaign profile updated: %s %s", getUserProperties(context), extraProperties);
    }

    /**
     * Campaign messages are shown only once setup has completed.
     */
    public static boolean isEligible(Context context) {
        Boolean setupCompleted = DeviceSetting.SetupCompleted.getValue(context);
        return setupCompleted;
    }

    public static void markSeen(Context context) {
        MixpanelNotificationSetting.HasUnseenNotification.setValue(context, false);
    }

    /**
     * The message's content as a MixpanelNotification, or null when the payload is not one.
     */
    public static MixpanelNotification getNotification(PendingMessage message) {
        try {
            return new Gson().fromJson(message.getPayload(), MixpanelNotification.class);
        } catch (JsonSyntaxException e) {
            logger.warn("Unreadable campaign message %d: %s", message.getMessageId(), e.getMessage());
            return null;
        }
    }

    /**
     * A view intent for the notification's web page, or null when it has no page to show. With
     * newTask the intent starts a new task, as a start from outside an activity needs.
     */
    public static Intent buildIntent(Context context, MixpanelNotification notification, boolean newTask) {
        if (notification.displaySource != MixpanelNotification.DisplaySource.WebView || TextUtils.isEmpty(notification.url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(notification.url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void putIfSet(Map<String, String> properties, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }
}
