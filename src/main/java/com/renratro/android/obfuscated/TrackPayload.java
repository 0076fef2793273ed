/*
 * Builds an analytics track event as a Segment payload map, adding an event name and a properties
 * map to the fields BasePayload already holds. The Builder gathers the event and properties
 * through setters that validate their input. Later, realBuild receives the shared fields as
 * arguments and returns the finished TrackPayload. Reading back uses the map entry keyed "event".
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.internal.Utils;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackPayload extends BasePayload {
    public TrackPayload(
            @NonNull String anonymousId,
            @NonNull Date timestamp,
            @NonNull Map<String, Object> context,
            @NonNull Map<String, Object> integrations,
            @Nullable String userId,
            @NonNull String messageId,
            @NonNull String event,
            @NonNull Map<String, Object> properties,
            boolean containsGoogleAdvertisingID) {
        // Type.track tags the payload kind; the event and properties are stored afterwards as
        // ordinary map entries.
        super(Type.track, anonymousId, timestamp, context, integrations, userId, messageId, containsGoogleAdvertisingID);
        put("event", event);
        put("properties", properties);
    }

    @NonNull
    public String getEvent() {
        return getString("event");
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("TrackPayload{event=\"");
        builder.append(this.getEvent());
        builder.append("\"}");
        return builder.toString();
    }

    public static class Builder extends BasePayload.Builder<TrackPayload, TrackPayload.Builder> {
        public String event;
        public Map<String, Object> properties;

        @Override
        public TrackPayload.Builder self() {
            return this;
        }

        @NonNull
        public TrackPayload.Builder setEvent(@NonNull String event) {
            // Empty strings are rejected as well as null.
            Utils.assertNotNullOrEmpty(event, "event");
            this.event = event;
            return this;
        }

        @NonNull
        public TrackPayload.Builder setProperties(@NonNull Map<String, ?> properties) {
            Utils.assertNotNull(properties, "properties");
            // Copying keeps the caller's key order and detaches the builder from later changes to
            // the caller's map; the wrapper blocks writes through the stored reference.
            this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
            return this;
        }

        public TrackPayload realBuild(
                @NonNull String anonymousId,
                @NonNull Date timestamp,
                @NonNull Map<String, Object> context,
                @NonNull Map<String, Object> integrations,
                @Nullable String userId,
                @NonNull String messageId,
                boolean containsGoogleAdvertisingID) {
            // Checked again here because setEvent may never have been called.
            Utils.assertNotNullOrEmpty(this.event, "event");
            Map<String, Object> properties = this.properties;
            // A null or empty properties map becomes an empty map, so every built payload has a
            // properties entry.
            if (Utils.isNullOrEmpty(properties)) {
                properties = Collections.emptyMap();
            }

            return new TrackPayload(anonymousId, timestamp, context, integrations, userId, messageId, this.event, properties, containsGoogleAdvertisingID);
        }
    }
}
