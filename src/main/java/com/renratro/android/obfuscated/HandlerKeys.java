package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Keys of the handler lists in NetworkChangeManager. Each equals the R.id of the same name, the
 * id handlers are registered under.
 */
public final class HandlerKeys {
    public static final int app_upgrade_handler = R.id.app_upgrade_handler;
    public static final int battery_changed_handler = R.id.battery_changed_handler;
    public static final int network_changed_handler = R.id.network_changed_handler;
}
