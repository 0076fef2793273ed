/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Key/value input for a worker.
 */
public final class Data {
    private final Map<String, Object> values;

    Data(Map<String, Object> values) {
        this.values = values;
    }

    /** The int stored under key, or defaultValue if there is none. */
    public int getInt(@NonNull String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static final class Builder {
        private final Map<String, Object> values = new HashMap<>();

        @NonNull
        public Builder putInt(@NonNull String key, int value) {
            values.put(key, value);
            return this;
        }

        @NonNull
        public Data build() {
            return new Data(new HashMap<>(values));
        }
    }
}
