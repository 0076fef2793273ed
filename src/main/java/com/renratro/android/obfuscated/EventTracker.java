package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends app-level events by name. Only the names registered at start (Application registers
 * Analytics2.events) are sent; any other name is logged and dropped.
 */
public final class EventTracker {
    private static final Logger logger = LoggerFactory.getLogger(EventTracker.class);
    private static final Set<String> registeredEvents = new CopyOnWriteArraySet<>();

    private EventTracker() {
    }

    public static void registerEvents(Collection<String> events) {
        registeredEvents.addAll(events);
    }

    public static void sendEvent(Context context, String event, Map<String, String> properties) {
        if (!registeredEvents.contains(event)) {
            logger.warn("Event %s is not registered; not sent", event);
            return;
        }
        Analytics2.send(context, event, properties);
    }
}
