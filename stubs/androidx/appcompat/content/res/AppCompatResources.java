/*
 * Stand-in for AndroidX appcompat (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.appcompat.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * Resource loading; the platform call it wraps handles every drawable type the app supports (24+).
 */
public final class AppCompatResources {
    private AppCompatResources() {
    }

    /** The drawable of a drawable (or colour) resource, styled by the context's theme. */
    public static Drawable getDrawable(@NonNull Context context, int resId) {
        return context.getDrawable(resId);
    }
}
