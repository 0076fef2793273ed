package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.renratro.android.home.common.event.EventDispatcherService;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Sends app-level events by name. Only the names registered at start (Application registers
 * Analytics2.events) are sent; any other name is logged and dropped. A sent event also goes, with
 * its name in "event", to EventDispatcherService for the app's events service.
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
        HashMap<String, String> eventProperties = properties == null ? new HashMap<>() : new HashMap<>(properties);
        eventProperties.put("event", event);
        enqueue(context, new Intent().putExtra(
                "com.renratro.android.home.intent.local.extra.EventProperties", eventProperties));
    }

    /**
     * Sends the events kept while setup was not complete; ProvisionTask calls it once setup completes.
     */
    public static void dispatchPendingEvents(Context context) {
        enqueue(context, new Intent().putExtra(
                "com.renratro.android.home.intent.local.extra.AddEventToDatabase", false));
    }

    private static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, EventDispatcherService.class,
                JobSchedulerIds.DBAccessService.getJobId(), work);
    }
}
