/*
 * Runs one work function on its own thread and hands it a ThreadLoop. The function is either the
 * one passed in or the overridable onLoop. Stopping clears the loop's isLooping flag and calls
 * wake on it. terminateSync also blocks another thread until run finishes. The uncaught handler is
 * stored in a field so that run can wrap it.
 */
package ly.img.android.pesdk.utils

import com.renratro.android.obfuscated.ThreadLoop

open class TerminableThread(
    name: String,
    work: ((ThreadLoop) -> Unit)? = null)
    : Thread(name) {

    private var uncaughtHandler: UncaughtExceptionHandler? = null
    private val work: (ThreadLoop) -> Unit = work ?: { onLoop(it) }
    private val loop = ThreadLoop()
    @Volatile
    private var running = false
    protected open fun onLoop(loop: ThreadLoop) {}

    override fun run() {
        super.run()
        running = true
        // Setting the handler on this thread replaces uncaughtHandler, so keep the previous one to delegate to.
        val previousHandler = uncaughtHandler
        Thread.currentThread().uncaughtExceptionHandler = UncaughtExceptionHandler { t, e ->
            running = false
            loop.isLooping = false
            previousHandler?.uncaughtException(t, e)
        }
        work(loop)
        onTerminated()
        running = false
    }

    private var onTerminated: () -> Unit = {}
    fun setOnTerminated(block: () -> Unit) {
        onTerminated = block
        // Setting the callback also stops and wakes the loop, so this call ends the work. The
        // callback runs once work returns.
        loop.isLooping = false
        wakeLoop()
    }

    fun wakeLoop() {
        loop.wake()
    }

    fun terminate() {
        loop.isLooping = false
        wakeLoop()
    }

    fun terminateSync(notifyLoop: Boolean = true) {
        // Called from this thread, the polling loop below would never end, because running stays
        // true.
        if (Thread.currentThread() == this) {
            terminate()
        } else {
            // With notifyLoop false, the wait ends only when work returns by other means.
            if (notifyLoop) loop.isLooping = false
            wakeLoop()
            // Polls every millisecond and wakes the loop each time, until run clears running or
            // the thread is TERMINATED.
            while (isRunning()) {
                @Suppress("BlockingMethodInNonBlockingContext")
                sleep(1)
                wakeLoop()
            }
        }
    }

    fun stepLoop() {
        loop.step()
    }

    fun isLoopStopped(): Boolean {
        return !loop.isLooping
    }

    fun isLooping(): Boolean {
        return state != State.TERMINATED && loop.isLooping
    }

    fun isRunning(): Boolean {
        return state != State.TERMINATED && running
    }


    override fun getUncaughtExceptionHandler(): UncaughtExceptionHandler? {
        return uncaughtHandler
    }

    override fun setUncaughtExceptionHandler(eh: UncaughtExceptionHandler?) {
        uncaughtHandler = eh
    }
}
