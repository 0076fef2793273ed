/*
 * Stand-in for the photo editor engine (no registry serves it): the control of a worker loop.
 */
package com.renratro.android.obfuscated

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * What a worker loop runs under: it goes on while [isLooping] and sleeps in [waitForWork] until
 * there is work. [wake] ends the current wait, or the next one if the loop is busy; [step] ends
 * only a wait that is under way.
 */
class ThreadLoop {
    @Volatile
    var isLooping = true

    private val lock = ReentrantLock()
    private val work = lock.newCondition()
    private var wakeRequested = false

    fun waitForWork() {
        lock.withLock {
            if (isLooping && !wakeRequested) {
                work.await()
            }
            wakeRequested = false
        }
    }

    fun wake() {
        lock.withLock {
            wakeRequested = true
            work.signalAll()
        }
    }

    fun step() {
        lock.withLock {
            work.signalAll()
        }
    }
}
