package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * First start-up step: makes the application context available as the AppRegistry entry
 * "AppContext", which the settings enums and the background services read.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init(Context context) {
        AppRegistry.getInstance().register("AppContext", context.getApplicationContext());
    }
}
