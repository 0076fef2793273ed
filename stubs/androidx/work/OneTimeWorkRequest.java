/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

/**
 * Work that runs once.
 */
public final class OneTimeWorkRequest extends WorkRequest {

    OneTimeWorkRequest(Builder builder) {
        super(builder);
    }

    public static final class Builder extends WorkRequest.Builder<Builder, OneTimeWorkRequest> {

        public Builder(@NonNull Class<? extends Worker> workerClass) {
            super(workerClass);
        }

        @NonNull
        @Override
        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }

        @Override
        Builder getThis() {
            return this;
        }
    }
}
