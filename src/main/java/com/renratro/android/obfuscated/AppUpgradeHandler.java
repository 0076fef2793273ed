package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.home.common.receivers.UpgradeReceiver;
import com.renratro.android.home.sync.notifications.LocalNotifications;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Upgrade handler (key app_upgrade_handler): after the app has been replaced by a new version,
 * the backup reminders are enqueued again, so the pending reminder work runs under the new
 * version.
 */
public class AppUpgradeHandler implements UpgradeReceiver.UpgradeListener {

    public final Logger logger = LoggerFactory.getLogger(AppUpgradeHandler.class);

    @Override
    public void onAppUpgraded(Context context, String action) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            logger.info("App upgraded to version %d", AppUtils.getVersionCode(context));
            LocalNotifications.updateReminders(context);
        }
    }
}
