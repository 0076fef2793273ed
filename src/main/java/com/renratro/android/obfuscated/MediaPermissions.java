/*
 * Chooses the storage permissions the app needs, checks whether they are all held, requests them
 * and reads the request result. Scoped storage applies only when both the device and the app's
 * target SDK are Android R or later, and it switches the set from write access to read access plus
 * media location.
 */
package com.renratro.android.obfuscated;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MediaPermissions {

    /**
     * An empty array, as Android delivers when the request is interrupted, yields false.
     */
    public static boolean allGranted(int[] grantResults) {
        // Without this check an empty array would fall through the loop and count as granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // Any single denied entry fails the whole set, so a result of granted, denied yields
            // false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasAllPermissions(Context context) {
        for (String permission : requiredPermissions(context)) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean usesScopedStorage(Context context) {
        // Both conditions are needed: an app targeting an older SDK on a newer device still gets
        // the legacy write permission.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
    }

    public static void requestMediaPermissions(Activity activity) {
        // The fixed request code lets the result callback tell this request apart from others. The
        // permission list is the same one hasAllPermissions checks.
        ActivityCompat.requestPermissions(
                activity, MediaPermissions.requiredPermissions(activity), 3902);
    }

    public static String[] requiredPermissions(Context context) {
        String[] permissions;
        if (usesScopedStorage(context)) {
            permissions =
                    new String[] {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_MEDIA_LOCATION
                    };
        } else {
            permissions = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return permissions;
    }
}
