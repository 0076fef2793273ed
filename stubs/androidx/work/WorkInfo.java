/*
 * Stand-in for androidx.work:work-runtime (not served by any reachable registry): a small working
 * replacement with only the members this project calls.
 */
package androidx.work;

import androidx.annotation.NonNull;

/**
 * The state of one piece of enqueued work at the time it was asked for.
 */
public final class WorkInfo {
    private final State state;

    WorkInfo(State state) {
        this.state = state;
    }

    @NonNull
    public State getState() {
        return state;
    }

    /** Periodic work goes back to ENQUEUED after each run; it never finishes. */
    public enum State {
        ENQUEUED,
        RUNNING,
        SUCCEEDED,
        FAILED,
        CANCELLED
    }
}
