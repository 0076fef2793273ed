/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "TransformSettings.HORIZONTAL_FLIP" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_TransformSettings_HORIZONTAL_FLIP {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onHorizontalFlip(T target);
    }
}
