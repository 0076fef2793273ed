package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Feature flags for FeatureFlags.isEnabled: each is the R.bool of the same name.
 */
public final class FeatureKeys {
    public static final int feature_android11_media_reminders = R.bool.feature_android11_media_reminders;
    public static final int feature_backup_reminders = R.bool.feature_backup_reminders;
}
