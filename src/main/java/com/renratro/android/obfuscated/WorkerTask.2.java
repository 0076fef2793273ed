package com.renratro.android.obfuscated;

import androidx.annotation.WorkerThread;

/**
 * Marks WorkerThreadTask for worker-thread use; it adds no members.
 */
@WorkerThread
public class WorkerTask extends WorkerThreadTask {
}
