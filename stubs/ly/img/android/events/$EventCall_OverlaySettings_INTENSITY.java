/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "OverlaySettings.INTENSITY" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_OverlaySettings_INTENSITY {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onOverlayIntensityChanged(T target);
    }
}
