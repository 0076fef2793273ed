package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.event.models.EventsModel;
import com.renratro.android.home.common.event.models.EventsModelHelper;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.provisioning.UnifiedAccountSetting;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Collects events in memory and posts them to the events service BATCH_SIZE at a time, as the
 * events of one EventsModel describing the device and customer; flush posts what is collected at
 * once. While offline nothing is posted and the events wait for the next post. A post that fails
 * drops its events with a warning.
 */
public final class EventBatcher {
    private static final Logger logger = LoggerFactory.getLogger(EventBatcher.class);
    private static final int BATCH_SIZE = 20;
    private static EventBatcher instance;

    private final Context context;
    private final BaseHttpClient client;
    private final List<HashMap<String, String>> events = new ArrayList<>();

    private EventBatcher(Context context) {
        this.context = context;
        this.client = new BaseHttpClient(context);
    }

    public static synchronized EventBatcher getInstance(Context context) {
        if (instance == null) {
            instance = new EventBatcher(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void addEvent(HashMap<String, String> eventProperties) {
        events.add(eventProperties);
        if (events.size() >= BATCH_SIZE) {
            flush();
        }
    }

    public synchronized void flush() {
        if (events.isEmpty() || !NetworkUtils.isConnected(context)) {
            return;
        }
        EventsModel model = EventsModelHelper.getEventModelInstance(context);
        model.customerId = UnifiedAccountSetting.CustomerId.getValue();
        model.events = new ArrayList<>(events);
        events.clear();
        try {
            client.execute("POST", context.getString(R.string.api_events_url), null, null,
                    model, new JsonRequest<>(EventsModel.class), null);
        } catch (IOException e) {
            logger.warn("%d events not sent: %s", model.events.size(), e.getMessage());
        }
    }
}
