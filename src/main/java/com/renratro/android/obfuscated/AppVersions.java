package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renratro.android.mediabackup.vault.R;

/**
 * Facts about the installed app and the device's screen, the soft keyboard, and the reset to
 * the sign-in screen.
 */
public final class AppVersions {
    private AppVersions() {
    }

    /**
     * The installed version's name, or null when the package can't be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Screens at least 600dp wide on their shorter side count as tablets.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Signs the user out after the server dropped the account, through the handler the app registers
     * under app_reset_handler; the reset screen gets the given extras (which may be null).
     */
    public static void reset(Context context, Bundle extras) {
        Class<?> handlerClass = ActivityRouter.getInstance().getActivityClass(R.id.app_reset_handler);
        try {
            ((AppResetHandler) handlerClass.getConstructor(Context.class).newInstance(context)).reset(extras);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        InputMethodManager inputMethodManager = SystemServices.getService(activity, Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = SystemServices.getService(activity, Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Takes the focus from whichever view of the activity holds it.
     */
    public static void clearKeyboardFocus(Activity activity) {
        View focused = activity.getCurrentFocus();
        if (focused != null) {
            focused.clearFocus();
        }
    }
}
