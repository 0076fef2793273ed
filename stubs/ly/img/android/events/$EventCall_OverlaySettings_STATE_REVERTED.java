/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "OverlaySettings.STATE_REVERTED" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_OverlaySettings_STATE_REVERTED {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onStateReverted(T target);
    }
}
