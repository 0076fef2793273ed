/*
 * Stand-in for the photo editor engine (no registry serves it): what StateEventDispatcher hands
 * its queued events to, one method per thread.
 */
package com.renratro.android.obfuscated;

public interface EventHandler {
    /** On the thread that dispatched the event. */
    void handleEvent(StateEvent event);

    /** On the main thread. */
    void handleMainThreadEvent(StateEvent event);

    /** On a worker thread. */
    void handleWorkerThreadEvent(StateEvent event);
}
