package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.home.common.ApplicationResetReason;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

/**
 * Resets the app to signed out (route app_reset_handler): every DeviceSetting goes back to its
 * default, which drops the account, tokens and setup state, and the reset screen (route
 * app_reset_screen) opens in a new task.
 */
public class AppResetHandler {

    public final Logger logger = LoggerFactory.getLogger(AppResetHandler.class);
    public final Context context;

    public AppResetHandler(Context context) {
        this.context = context;
    }

    /**
     * The reason may be null when none is known; it is only logged.
     */
    public void reset(ApplicationResetReason reason) {
        logger.info("Resetting app, reason: %s", reason == null ? null : reason.getValue());
        for (DeviceSetting setting : DeviceSetting.values()) {
            setting.setValue(context, null);
        }
        Intent intent = new Intent(context, ActivityRouter.getInstance().getActivityClass(R.id.app_reset_screen));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
