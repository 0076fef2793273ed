/*
 * The connection checks all end in activeNetwork, which asks the connectivity service for the
 * active network; a null answer means there is no network and reads as not connected. The clock
 * check reads a global setting instead.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network and clock state of the device, read from the active network.
 */
@SuppressWarnings("deprecation")
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isDisconnected(Context context) {
        return !isConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi needs both a connected network and the Wi-Fi type, so a connected network of any
        // other type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when the device takes its time from the network.
     */
    public static boolean isAutomaticTimeEnabled(Context context) {
        // An absent setting falls back to 0, which counts as off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager connectivityManager = SystemServices.getService(context, Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
