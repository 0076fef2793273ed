/*
 * Stand-in for the photo editor engine (no registry serves it): the application context for code
 * that has no context of its own. The application registers itself when it starts.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

public final class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new IllegalStateException("The application has not registered its context");
        }
        return appContext;
    }
}
