/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Context helpers; the platform calls they wrap exist on every API level the app supports (24+).
 */
public class ContextCompat {

    /** The colour of a colour resource, resolved against the context's theme. */
    public static int getColor(@NonNull Context context, int id) {
        return context.getColor(id);
    }

    /** The drawable of a drawable resource, resolved against the context's theme. */
    public static Drawable getDrawable(@NonNull Context context, int id) {
        return context.getDrawable(id);
    }

    /** PERMISSION_GRANTED or PERMISSION_DENIED for this app. */
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkSelfPermission(permission);
    }
}
