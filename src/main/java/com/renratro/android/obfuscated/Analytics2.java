package com.renratro.android.obfuscated;

import android.content.Context;
import android.view.View;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.analytics.UIEvent;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's analytics front: screens, on-screen elements, user actions and named events. Every
 * event is written to the log and handed to the Segment client. The screen goes into the
 * "screen" property, the element into "button" and the action into "action". Callers' maps are
 * copied, never changed.
 */
public final class Analytics2 {
    private static final Logger logger = LoggerFactory.getLogger(Analytics2.class);

    /**
     * The app-level events EventTracker accepts; Application registers them by name.
     */
    public static final UIEvent[] events = UIEvent.values();

    private Analytics2() {
    }

    public static void trackScreen(Context context, UIEventScreen screen) {
        trackScreen(context, screen, null);
    }

    public static void trackScreen(Context context, UIEventScreen screen, Map<String, String> properties) {
        Map<String, String> props = copy(properties);
        props.put("screen", screen.toString());
        trackScreen(context, props);
    }

    /**
     * The screen is the one the map's "screen" entry names.
     */
    public static void trackScreen(Context context, Map<String, String> properties) {
        String screen = properties.get("screen");
        logger.info("Screen %s %s", screen, properties);
        Analytics segment = segment(context);
        if (segment != null) {
            segment.screen(screen, toProperties(properties));
        }
    }

    public static void trackView(Context context, UIView view) {
        trackView(context, view, null, (Map<String, String>) null);
    }

    /**
     * A null screen leaves the "screen" property out.
     */
    public static void trackView(Context context, UIView view, UIEventScreen screen) {
        trackView(context, view, screen, (Map<String, String>) null);
    }

    public static void trackView(Context context, UIView view, UIEventScreen screen, Map<String, String> properties) {
        trackView(context, elementProperties(view, screen, properties));
    }

    /**
     * The source is the section the element sits in, sent as the "source" property.
     */
    public static void trackView(Context context, UIView view, UIEventScreen screen, UIView source) {
        Map<String, String> props = new HashMap<>(1);
        props.put("source", source.toString());
        trackView(context, view, screen, props);
    }

    /**
     * The event is named by the map's "button" entry.
     */
    public static void trackView(Context context, Map<String, String> properties) {
        send(context, properties.get("button"), properties);
    }

    /**
     * A tap on a button or link, sent as the "Click" event with the element in "button". A null
     * screen leaves the "screen" property out.
     */
    public static void trackClick(Context context, UIView view, UIEventScreen screen) {
        trackClick(context, view, screen, null);
    }

    public static void trackClick(Context context, UIView view, UIEventScreen screen, Map<String, String> properties) {
        trackClick(context, elementProperties(view, screen, properties));
    }

    public static void trackClick(Context context, Map<String, String> properties) {
        send(context, "Click", properties);
    }

    /**
     * A null screen leaves the "screen" property out.
     */
    public static void trackAction(Context context, UIEventAction action, UIEventScreen screen, Map<String, String> properties) {
        Map<String, String> props = copy(properties);
        props.put("action", action.toString());
        if (screen != null) {
            props.put("screen", screen.toString());
        }
        send(context, action.toString(), props);
    }

    /**
     * Adds the number of files acted on as "fileCount".
     */
    public static void trackAction(Context context, UIEventAction action, UIEventScreen screen, List<MediaFile> files, Map<String, String> properties) {
        Map<String, String> props = copy(properties);
        props.put("fileCount", String.valueOf(files.size()));
        trackAction(context, action, screen, props);
    }

    /**
     * A named event that is sent twice for the same thing: with preview true when it is shown
     * and false when it is tapped. The flag goes into the "preview" property.
     */
    public static void logEvent(Context context, String name, UIEventScreen screen, Map<String, String> properties, boolean preview) {
        Map<String, String> props = copy(properties);
        props.put("screen", screen.toString());
        props.put("preview", String.valueOf(preview));
        send(context, name, props);
    }

    /**
     * Records whether a store id redeemed an offer. The error view is the screen's error line;
     * it is not read here.
     */
    public static void reportRedeemResult(Context context, View errorView, boolean success) {
        Map<String, String> props = new HashMap<>(2);
        props.put("screen", UIEventScreen.StoreIdVerificationScreen.toString());
        props.put("success", String.valueOf(success));
        send(context, "RedeemOffer", props);
    }

    /**
     * Sent as the "Throwback" named event with the item's title, its file count and the number
     * of throwbacks on show.
     */
    public static void trackThrowbackOpened(Context context, ThrowbackItem item, int throwbackCount, UIEventScreen screen, boolean preview) {
        Map<String, String> props = new HashMap<>(3);
        props.put("title", item.getTitle(context));
        props.put("fileCount", String.valueOf(item.mediaFiles.size()));
        props.put("throwbackCount", String.valueOf(throwbackCount));
        logEvent(context, "Throwback", screen, props, preview);
    }

    /**
     * The gallery's backup progress dialog shown in a state (BackupProgressUiManager's state
     * numbers), sent as the "BackupProgressDialog" event.
     */
    public static void trackBackupProgressDialog(Context context, int state) {
        Map<String, String> props = new HashMap<>(2);
        props.put("screen", UIEventScreen.Gallery.toString());
        props.put("state", String.valueOf(state));
        send(context, "BackupProgressDialog", props);
    }

    /**
     * Logs the event and tracks it with Segment. EventTracker and AnalyticsTracker send through
     * here too.
     */
    static void send(Context context, String event, Map<String, String> properties) {
        logger.info("Event %s %s", event, properties);
        Analytics segment = segment(context);
        if (segment != null) {
            segment.track(event, toProperties(properties));
        }
    }

    /**
     * The Segment client, or null when none can be had: Application sets it up at start, and
     * without that (in tests) Segment throws for the missing write key.
     */
    static Analytics segment(Context context) {
        try {
            return Analytics.with(context);
        } catch (IllegalArgumentException e) {
            logger.warn("Segment client unavailable: %s", e.getMessage());
            return null;
        }
    }

    private static Properties toProperties(Map<String, String> map) {
        Properties properties = new Properties();
        if (map != null) {
            properties.putAll(map);
        }
        return properties;
    }

    /**
     * A copy of the properties with the element in "button" and, unless it is null, the screen.
     */
    private static Map<String, String> elementProperties(UIView view, UIEventScreen screen, Map<String, String> properties) {
        Map<String, String> props = copy(properties);
        props.put("button", view.toString());
        if (screen != null) {
            props.put("screen", screen.toString());
        }
        return props;
    }

    private static Map<String, String> copy(Map<String, String> map) {
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }
}
