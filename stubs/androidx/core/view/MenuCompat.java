/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.view;

import android.os.Build;
import android.view.Menu;

import androidx.annotation.NonNull;

/**
 * Menu helpers.
 */
public class MenuCompat {

    /** Draws dividers between menu groups; the platform has this from Android 9 (API 28). */
    public static void setGroupDividerEnabled(@NonNull Menu menu, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            menu.setGroupDividerEnabled(enabled);
        }
    }
}
