/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "TransformSettings.ASPECT" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_TransformSettings_ASPECT {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onAspectChanged(T target);
    }

    /** Called on the main thread. */
    interface MainThread<T> {
        void onAspectChanged(T target);
    }
}
