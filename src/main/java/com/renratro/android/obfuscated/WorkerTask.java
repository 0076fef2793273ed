package com.renratro.android.obfuscated;

import androidx.annotation.WorkerThread;

/**
 * Marked for worker threads, so lint flags calls made from the main thread.
 */
@WorkerThread
public class WorkerTask extends WorkerTaskBase {}
