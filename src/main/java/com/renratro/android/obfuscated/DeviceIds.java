package com.renratro.android.obfuscated;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifiers of this device.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    /**
     * The device unique id (duid) the servers know this install by: the Android id, which stays the
     * same for this app on this device until a factory reset.
     */
    public static String getDuid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
