/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "LayerListSettings.LAYER_LIST" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_LayerListSettings_LAYER_LIST {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onLayerListChanged(T target);
    }
}
