/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A worker class with its input, tags and initial delay.
 */
public abstract class WorkRequest {
    final Class<? extends Worker> workerClass;
    final Set<String> tags;
    final Data inputData;
    final long initialDelayMillis;

    WorkRequest(Builder<?, ?> builder) {
        workerClass = builder.workerClass;
        tags = new HashSet<>(builder.tags);
        inputData = builder.inputData;
        initialDelayMillis = builder.initialDelayMillis;
    }

    /** Common builder of the request kinds; B is the concrete builder, W what it builds. */
    public abstract static class Builder<B extends Builder<?, ?>, W extends WorkRequest> {
        final Class<? extends Worker> workerClass;
        final Set<String> tags = new HashSet<>();
        Data inputData = new Data.Builder().build();
        long initialDelayMillis;

        Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        @NonNull
        public final B addTag(@NonNull String tag) {
            tags.add(tag);
            return getThis();
        }

        @NonNull
        public final B setInputData(@NonNull Data inputData) {
            this.inputData = inputData;
            return getThis();
        }

        @NonNull
        public B setInitialDelay(long duration, @NonNull TimeUnit timeUnit) {
            initialDelayMillis = timeUnit.toMillis(duration);
            return getThis();
        }

        @NonNull
        public abstract W build();

        abstract B getThis();
    }
}
