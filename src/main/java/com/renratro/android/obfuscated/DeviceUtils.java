package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * Facts about the device's hardware.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True when the device can take a SIM: it has telephony and a cellular (not SIP-only) radio.
     */
    public static boolean isSimCompatible(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        TelephonyManager telephonyManager = SystemServices.getService(context, Context.TELEPHONY_SERVICE);
        int phoneType = telephonyManager.getPhoneType();
        return phoneType == TelephonyManager.PHONE_TYPE_GSM || phoneType == TelephonyManager.PHONE_TYPE_CDMA;
    }
}
