package com.renratro.android.obfuscated;

/**
 * Root of the worker-thread task markers (WorkerThreadTask2, WorkerTask). It declares no members:
 * the subclasses only carry the @WorkerThread mark.
 */
public class BaseTask {
}
