package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * ActivityRouter keys for screens. Each equals the R.id of the same name, the id Application
 * registers the route under.
 */
public final class ActivityKeys {
    public static final int default_launch_screen = R.id.default_launch_screen;
}
