/*
 * Stand-in for androidx.core:core (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.core.graphics;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import androidx.annotation.NonNull;

/**
 * Makes colour filters from a colour and a blend mode.
 */
public class BlendModeColorFilterCompat {

    /** A filter that blends color into what is drawn, using the PorterDuff mode of the same name. */
    public static ColorFilter createBlendModeColorFilterCompat(int color,
            @NonNull BlendModeCompat blendModeCompat) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.valueOf(blendModeCompat.name()));
    }
}
