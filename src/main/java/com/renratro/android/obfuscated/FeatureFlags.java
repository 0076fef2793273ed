package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * Feature switches are bool resources (R.bool.feature_..., or literal ids of that type): a
 * feature is on when its resource is true for the current configuration.
 */
public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isEnabled(Context context, int boolResId) {
        return context.getResources().getBoolean(boolResId);
    }
}
