/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "OverlaySettings.BACKDROP" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_OverlaySettings_BACKDROP {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onBackdropChanged(T target);
    }
}
