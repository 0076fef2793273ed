package com.renratro.android.obfuscated;

import androidx.annotation.WorkerThread;

/**
 * Marks WorkerThreadTask2 for worker-thread use, so lint flags calls made from the main thread; it
 * adds no members.
 */
@WorkerThread
public class WorkerTask extends WorkerThreadTask2 {
}
