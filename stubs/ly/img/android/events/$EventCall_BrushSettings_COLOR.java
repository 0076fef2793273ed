/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "BrushSettings.COLOR" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_BrushSettings_COLOR {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onBrushColorChanged(T target);
    }
}
