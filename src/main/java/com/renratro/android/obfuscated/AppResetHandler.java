package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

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
     * The extras, which may be null, go to the reset screen.
     */
    public void reset(Bundle extras) {
        logger.info("Resetting app");
        for (DeviceSetting setting : DeviceSetting.values()) {
            setting.setValue(context, null);
        }
        Intent intent = new Intent(context, ActivityRouter.getInstance().getActivityClass(R.id.app_reset_screen));
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
