/*
 * Stand-in for the photo editor engine's render thread (no registry serves it; the GL renderer is
 * not rebuilt): it makes no GL context, and the GL calls of the work it runs do nothing under
 * Robolectric.
 */
package com.renratro.android.obfuscated

import java.util.concurrent.Executors

/** The thread the editor renders on away from the screen: work handed to it runs in order. */
object GlThread {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "GlThread").apply { isDaemon = true } }

    @JvmStatic
    fun runAsync(work: () -> Unit) {
        executor.execute(work)
    }
}
