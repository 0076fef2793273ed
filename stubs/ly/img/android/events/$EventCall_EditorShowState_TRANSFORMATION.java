/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "EditorShowState.TRANSFORMATION" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_TRANSFORMATION {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onTransformationChanged(T target);
    }
}
