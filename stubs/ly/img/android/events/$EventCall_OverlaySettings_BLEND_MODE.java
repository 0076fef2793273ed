/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "OverlaySettings.BLEND_MODE" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_OverlaySettings_BLEND_MODE {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onBlendModeChanged(T target);
    }
}
