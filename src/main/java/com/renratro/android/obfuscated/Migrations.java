package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Brings stored settings up to date with the running app version. No settings format has changed
 * so far, so there is no migration step yet: run records the version code that last started,
 * which is the version a future step will migrate from.
 */
public final class Migrations {

    public static final Logger logger = LoggerFactory.getLogger(Migrations.class);

    private Migrations() {
    }

    /**
     * Needs the AppRegistry entry "AppContext", which Bootstrap.init registers.
     */
    public static void run() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        SharedPreferences preferences = new PrefsStore(context, "migrations");
        int storedVersion = preferences.getInt("version_code", 0);
        int currentVersion = AppUtils.getVersionCode(context);
        if (storedVersion != currentVersion) {
            logger.info("Settings version %d -> %d", storedVersion, currentVersion);
            preferences.edit().putInt("version_code", currentVersion).apply();
        }
    }
}
