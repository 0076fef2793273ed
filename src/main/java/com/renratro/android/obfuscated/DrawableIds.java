package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.drawable under the same name.
 */
public final class DrawableIds {
    public static final int sync_notification_success = R.drawable.sync_notification_success;
}
