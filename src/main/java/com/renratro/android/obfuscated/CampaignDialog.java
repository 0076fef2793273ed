/*
 * Shows the document backup offer through DialogHost: a static builder supplies the icon, texts
 * and two buttons, and the constructor attaches a listener for the positive click. Every creation
 * stores DocumentBackupCampaignPopShown and logs a preview event. A positive click stores
 * DocumentBackupCampaignUserAdded, logs the same event as a non-preview and broadcasts the
 * card-removal action.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.util.HashMap;
import java.util.Map;

/**
 * Offers the coming document backup: "Notify me" adds the user to the campaign (the campaign card
 * then goes away), "Not now" just closes. Showing it records that the campaign popup was shown.
 */
public class CampaignDialog extends DialogHost {
    /**
     * The same name is logged on showing and on accepting, and only the preview flag tells the two
     * apart.
     */
    public static final String EVENT_NAME = "FullCloudBackupDocumentsPopup";

    public final Activity activity;
    /** True when opened from the campaign's link, false when opened in the app. */
    public final boolean fromCampaignLink;

    public CampaignDialog(Activity activity, boolean fromCampaignLink) {
        // buildConfig is static because nothing on this instance can be used before super returns.
        super(activity, null, buildConfig(activity));
        this.activity = activity;
        this.fromCampaignLink = fromCampaignLink;
        // Set here rather than passed to super, because the listener calls logEvent on this
        // instance.
        listener = new DialogListener() {
            @Override
            public void onPositiveClick() {
                // BackupCampaignPopup reads this flag later to pick its added or not-added
                // message.
                UISetting.DocumentBackupCampaignUserAdded.setValue(activity, true);
                logEvent(false);
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                        new Intent("com.renratro.android.mediabackup.vault.fragment.action.DocumentBackupCampaignRemoveCard"));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs on each creation, so re-creating the dialog logs the preview again.
        UISetting.DocumentBackupCampaignPopShown.setValue(activity, true);
        logEvent(true);
    }

    private void logEvent(boolean preview) {
        Map<String, String> properties = new HashMap<>(1);
        // Opened from the campaign link this gives {"source": "link"}, and otherwise {"source":
        // "app"}.
        properties.put("source", fromCampaignLink ? "link" : "app");
        Analytics2.logEvent(activity, EVENT_NAME, UIEventScreen.Gallery, properties, preview);
    }

    private static DialogConfig buildConfig(Activity activity) {
        DialogConfig config = new DialogConfig();
        config.iconResId = R.drawable.ic_documents_backup;
        config.headerText = activity.getString(R.string.documents_backup_campaign_title);
        // The app's name fills the message's format argument.
        config.messageText = activity.getString(R.string.documents_backup_campaign_message, activity.getString(R.string.app_name));
        config.leftButtonText = activity.getString(R.string.documents_backup_campaign_not_now);
        config.rightButtonText = activity.getString(R.string.documents_backup_campaign_notify);
        return config;
    }
}
