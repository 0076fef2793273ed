/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "LoadState.SOURCE_IS_BROKEN" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_LoadState_SOURCE_IS_BROKEN {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onSourceBroken(T target);
    }
}
