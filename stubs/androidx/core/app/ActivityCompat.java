/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.app;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Activity helpers; the platform calls they wrap exist on every API level the app supports (24+).
 */
public class ActivityCompat {

    /** Shows the system permission dialog; the answer comes back in onRequestPermissionsResult. */
    public static void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions,
            int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
