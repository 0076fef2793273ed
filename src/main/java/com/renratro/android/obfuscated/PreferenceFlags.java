package com.renratro.android.obfuscated;

/**
 * Keys of switches and limits kept in the "preference_flags" preferences (see
 * {@link PreferenceValue}), and a boolean read of them.
 */
public final class PreferenceFlags {

    public static final String DOCUMENT_BACKUP_ENABLED = "document_backup_enabled";
    public static final String documentBackupCampaign = "document_backup_campaign";
    public static final String SAMPLE_THROWBACKS = "sample_throwbacks";
    public static final String THROWBACKS = "throwbacks";
    public static final String shareLimitKey = "share_limit";

    public static boolean getBoolean(String key, boolean defaultValue) {
        return PreferenceValue.of(key, defaultValue).get();
    }
}
