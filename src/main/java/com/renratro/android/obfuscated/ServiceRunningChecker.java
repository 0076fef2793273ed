package com.renratro.android.obfuscated;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells whether one of the app's own services is running.
 */
public final class ServiceRunningChecker {
    private ServiceRunningChecker() {
    }

    /**
     * Android lists a caller's own services to it, so this stays reliable for the app's services.
     */
    @SuppressWarnings("deprecation")
    public static boolean isRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = SystemServices.getService(context, Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
