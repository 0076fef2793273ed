/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "HistoryState.HISTORY_CREATED" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_HistoryState_HISTORY_CREATED {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onHistoryCreated(T target);
    }
}
