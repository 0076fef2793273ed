/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

/**
 * Work that runs again every repeat interval, after its initial delay.
 */
public final class PeriodicWorkRequest extends WorkRequest {
    final long intervalMillis;

    PeriodicWorkRequest(Builder builder) {
        super(builder);
        intervalMillis = builder.intervalMillis;
    }

    public static final class Builder extends WorkRequest.Builder<Builder, PeriodicWorkRequest> {
        private final long intervalMillis;

        public Builder(@NonNull Class<? extends Worker> workerClass, long repeatInterval,
                @NonNull TimeUnit repeatIntervalTimeUnit) {
            super(workerClass);
            intervalMillis = repeatIntervalTimeUnit.toMillis(repeatInterval);
        }

        @NonNull
        @Override
        public PeriodicWorkRequest build() {
            return new PeriodicWorkRequest(this);
        }

        @Override
        Builder getThis() {
            return this;
        }
    }
}
