package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.bool under the same name.
 */
public final class BoolResources {
    public static final int feature_batch_preprovisioning_events = R.bool.feature_batch_preprovisioning_events;
    public static final int isTablet = R.bool.isTablet;
}
