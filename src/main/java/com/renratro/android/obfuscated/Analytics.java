/*
 * Each method passes its arguments unchanged to the Analytics2 method of the same shape, which
 * builds the properties, logs the event and tracks it with Segment.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;

import java.util.Map;

/**
 * The analytics calls of the sign-in screens. They send the same events as Analytics2.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackScreen(Context context, UIEventScreen screen) {
        Analytics2.trackScreen(context, screen);
    }

    public static void trackClick(Context context, UIView view, UIEventScreen screen) {
        Analytics2.trackClick(context, view, screen);
    }

    /**
     * Analytics2 copies the map, so it may be null and the caller's map is left unchanged; the
     * action must not be null.
     */
    public static void trackAction(Context context, UIEventAction action, UIEventScreen screen, Map<String, String> properties) {
        Analytics2.trackAction(context, action, screen, properties);
    }
}
