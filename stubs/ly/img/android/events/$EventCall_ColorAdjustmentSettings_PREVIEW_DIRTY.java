/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "ColorAdjustmentSettings.PREVIEW_DIRTY" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onAdjustmentChanged(T target);
    }
}
