package com.renratro.android.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.renratro.android.home.common.receivers.BatteryChangedReceiver;
import com.renratro.android.home.common.receivers.NetworkChangedReceiver;

/**
 * Installs the broadcast receivers the sync module listens through: connectivity changes and
 * power/battery changes. They are registered on the application context, because the system no
 * longer delivers these broadcasts to receivers declared in the manifest; the connectivity
 * receiver therefore also gets the initial sticky broadcast, which it skips.
 */
public class ModuleInstaller {

    public void install(Context context) {
        Context appContext = context.getApplicationContext();

        register(appContext, new NetworkChangedReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        IntentFilter batteryFilter = new IntentFilter();
        batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        register(appContext, new BatteryChangedReceiver(), batteryFilter);
    }

    private static void register(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 a receiver must say whether other apps may reach it; system broadcasts
        // still arrive at a not-exported one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
