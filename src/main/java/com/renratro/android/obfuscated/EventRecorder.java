package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;

import io.paperdb.Book;
import io.paperdb.Paper;

/**
 * The app's own events on their way to the events service. Every event is written to the log.
 * Events recorded before they may be sent wait in the "events" Paper book, so they outlive the
 * process, until dispatchPendingEvents hands them to EventBatcher and sends them.
 */
public final class EventRecorder {
    private static final Logger logger = LoggerFactory.getLogger(EventRecorder.class);
    private static final String BOOK = "events";
    private static final String PENDING = "pending";

    private EventRecorder() {
    }

    public static void logEvent(Context context, HashMap<String, String> eventProperties) {
        logger.info("Event %s", eventProperties);
    }

    public static synchronized void storePendingEvent(Context context, HashMap<String, String> eventProperties) {
        Book book = Paper.book(BOOK);
        ArrayList<HashMap<String, String>> pending = book.read(PENDING, new ArrayList<>());
        pending.add(eventProperties);
        book.write(PENDING, pending);
    }

    /**
     * Sends the stored events, together with any EventBatcher is still holding, and forgets them.
     */
    public static synchronized void dispatchPendingEvents(Context context) {
        Book book = Paper.book(BOOK);
        ArrayList<HashMap<String, String>> pending = book.read(PENDING, new ArrayList<>());
        book.delete(PENDING);
        EventBatcher batcher = EventBatcher.getInstance(context);
        for (HashMap<String, String> event : pending) {
            batcher.addEvent(event);
        }
        batcher.flush();
    }
}
