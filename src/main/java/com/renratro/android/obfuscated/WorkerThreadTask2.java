/*
 * A BaseTask subclass that adds nothing and is marked for worker-thread use.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.WorkerThread;

@WorkerThread
public class WorkerThreadTask2 extends BaseTask {

}
