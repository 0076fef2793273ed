package com.renratro.android.lib.common.http.retry;

import java.util.Random;

/**
 * When and how long to wait before repeating an HTTP call that failed on the network. The wait
 * starts at the initial delay and, with exponential backoff, doubles on each retry; jitter moves
 * it up or down by up to that fraction at random.
 */
public final class HttpRetryStrategy {
    private static final Random random = new Random();

    public final boolean exponentialBackoff;
    public final long initialDelay;
    public final double jitter;
    public final int maxRetries;

    HttpRetryStrategy(Builder builder) {
        this.exponentialBackoff = builder.exponentialBackoff;
        this.initialDelay = builder.initialDelay;
        this.jitter = builder.jitter;
        this.maxRetries = builder.maxRetries;
    }

    public boolean shouldRetry(int retriesDone) {
        return retriesDone < maxRetries;
    }

    /**
     * Milliseconds to wait before retry number retry (0 for the first retry).
     */
    public long getDelay(int retry) {
        long delay = exponentialBackoff ? initialDelay << retry : initialDelay;
        double factor = 1.0D + jitter * (2.0D * random.nextDouble() - 1.0D);
        return (long) (delay * factor);
    }

    public static final class Builder {
        boolean exponentialBackoff;
        long initialDelay = 1000L;
        double jitter;
        int maxRetries = 3;

        public Builder setExponentialBackoff(boolean exponentialBackoff) {
            this.exponentialBackoff = exponentialBackoff;
            return this;
        }

        public Builder setInitialDelay(long initialDelay) {
            this.initialDelay = initialDelay;
            return this;
        }

        public Builder setJitter(double jitter) {
            this.jitter = jitter;
            return this;
        }

        public HttpRetryStrategy build() {
            return new HttpRetryStrategy(this);
        }
    }
}
