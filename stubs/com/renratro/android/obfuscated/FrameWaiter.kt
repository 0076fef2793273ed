/*
 * Stand-in for the photo editor engine (no registry serves it): tells threads waiting for a video
 * frame that the decoder went idle.
 */
package com.renratro.android.obfuscated

/** [isIdle] once the decoder has pushed the frame asked for; waiters wait on this object. */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
class FrameWaiter(idle: Boolean) {
    @Volatile
    var isIdle = idle

    fun notifyIfIdle() {
        synchronized(this) {
            if (isIdle) (this as Object).notifyAll()
        }
    }
}
