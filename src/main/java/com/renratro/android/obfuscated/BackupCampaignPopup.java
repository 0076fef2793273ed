package com.renratro.android.obfuscated;

import android.app.Activity;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.UISetting;

/**
 * Shown when the document backup campaign's link is opened again after its offer was shown: it
 * tells the user whether they are on the list for document backup. One OK button closes it.
 */
public class BackupCampaignPopup extends DialogHost {

    public BackupCampaignPopup(Activity activity) {
        super(activity, null, buildConfig(activity));
    }

    private static DialogConfig buildConfig(Activity activity) {
        boolean added = UISetting.DocumentBackupCampaignUserAdded.getValue(activity);
        DialogConfig config = new DialogConfig();
        config.iconResId = R.drawable.ic_documents_backup;
        config.headerText = activity.getString(R.string.documents_backup_campaign_title);
        config.messageText = activity.getString(added
                ? R.string.documents_backup_campaign_added_message
                : R.string.documents_backup_campaign_not_added_message);
        config.okButtonText = activity.getString(R.string.generic_dialog_okay);
        return config;
    }
}
