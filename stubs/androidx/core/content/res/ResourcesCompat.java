/*
 * Stand-in for AndroidX core (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.core.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Resources helpers; the platform call it wraps exists on every API level the app supports (24+).
 */
public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    /** The drawable of a drawable (or colour) resource, styled by theme when one is given. */
    @Nullable
    public static Drawable getDrawable(@NonNull Resources res, int id, @Nullable Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
