/*
 * Stand-in for the photo editor engine (no registry serves it): one sent event in a queue of
 * StateEventDispatcher.
 */
package com.renratro.android.obfuscated;

import java.util.Set;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

public class StateEvent {
    /** The event name, "<State>.<EVENT>". */
    public final String name;
    public StateHandler stateHandler;

    public StateEvent(String name) {
        this.name = name;
    }

    /** Ties the event to its handler and records its name among the events sent there. */
    public void setHandler(StateHandler stateHandler, Set<String> sentEventNames) {
        this.stateHandler = stateHandler;
        synchronized (sentEventNames) {
            sentEventNames.add(name);
        }
    }
}
