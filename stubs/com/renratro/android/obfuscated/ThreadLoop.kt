/*
 * Stand-in for the photo editor engine (no registry serves it): the control of a worker loop.
 */
package com.renratro.android.obfuscated

/**
 * What a worker loop runs under: it goes on while [isLooping] and sleeps in [waitForWork] until
 * there is work. [wake] ends the current wait, or the next one if the loop is busy; [step] ends
 * only a wait that is under way.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class ThreadLoop {
    @Volatile
    var isLooping = true

    val monitor = Any()
    var waitAllowed = true
        private set

    fun waitForWork() {
        synchronized(monitor) {
            if (isLooping && waitAllowed) {
                (monitor as Object).wait()
            }
            waitAllowed = true
        }
    }

    fun wake() {
        synchronized(monitor) {
            waitAllowed = false
            (monitor as Object).notifyAll()
        }
    }

    fun step() {
        synchronized(monitor) {
            (monitor as Object).notifyAll()
        }
    }
}
