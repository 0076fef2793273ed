package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * Looks up Android system services by their Context name.
 */
public final class SystemServices {
    private SystemServices() {
    }

    /**
     * The service typed as the caller expects it, or null when the device has none by that name.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Context context, String name) {
        return (T) context.getSystemService(name);
    }
}
