/*
 * Exposes five string resource ids under their own names, so code elsewhere can refer to them.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.string under the same name.
 */
public final class StringIds {
    /**
     * Each value is a resource id, not the text; a lookup through Context or Resources turns it
     * into the string.
     */
    public static final int incomplete_backup_reminder_no_photo_or_video = R.string.incomplete_backup_reminder_no_photo_or_video;
    public static final int incomplete_backup_reminder_photo_video = R.string.incomplete_backup_reminder_photo_video;
    public static final int last_backup_reminder = R.string.last_backup_reminder;
    public static final int notification_channel_backup_reminders = R.string.notification_channel_backup_reminders;
    public static final int turn_on_media_reminder = R.string.turn_on_media_reminder;
}
