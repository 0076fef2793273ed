/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "LayerListSettings.SELECTED_LAYER" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_LayerListSettings_SELECTED_LAYER {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onSelectedLayerChanged(T target);
    }
}
