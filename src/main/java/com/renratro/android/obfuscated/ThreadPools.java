package com.renratro.android.obfuscated;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared executors for background work.
 */
public final class ThreadPools {
    /**
     * One thread per processor, so long background tasks don't queue behind each other on the
     * serial AsyncTask executor.
     */
    public static final Executor BACKGROUND_EXECUTOR =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    private ThreadPools() {
    }
}
