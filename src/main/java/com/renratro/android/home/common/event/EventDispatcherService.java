/*
 * Background job that handles two kinds of intent. One kind records a single event's property map,
 * and the other flushes events held back earlier. Each recorded event is logged at once, then
 * either handed to the batcher or stored as pending, depending on a feature flag and on whether
 * device setup has finished.
 */
package com.renratro.android.home.common.event;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.obfuscated.BoolResources;
import com.renratro.android.obfuscated.EventBatcher;
import com.renratro.android.obfuscated.EventRecorder;
import com.renratro.android.obfuscated.FeatureFlags;

import java.util.HashMap;

public class EventDispatcherService extends JobIntentService {

    @Override
    public void onHandleWork(Intent intent) {
        // The extra defaults to true, so an intent without it records an event; only an explicit
        // false, or a null intent, triggers the flush of pending events.
        if (intent != null && intent.getBooleanExtra(
                "com.renratro.android.home.intent.local.extra.AddEventToDatabase", true)) {
            //Dispatch events to the database
            HashMap<String, String> eventProperties = (HashMap<String, String>) intent
                    .getSerializableExtra(
                            "com.renratro.android.home.intent.local.extra.EventProperties");
            // A recording intent without a property map does nothing, and it does not flush
            // either.
            if (eventProperties != null) {
                EventRecorder.logEvent(this, eventProperties);
                // Batching happens when pre-provisioning batching is enabled or setup has
                // completed; otherwise the event waits as pending until a later flush intent.
                if (FeatureFlags.isEnabled(this, BoolResources.feature_batch_preprovisioning_events)
                        || (boolean) DeviceSetting.SetupCompleted.getValue(this)) {
                    EventBatcher.getInstance(this).addEvent(eventProperties);
                } else {
                    EventRecorder.storePendingEvent(this, eventProperties);
                }
            }
        } else {
            EventRecorder.dispatchPendingEvents(this);
        }
    }
}
