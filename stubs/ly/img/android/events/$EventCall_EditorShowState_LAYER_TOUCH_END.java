/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "EditorShowState.LAYER_TOUCH_END" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_LAYER_TOUCH_END {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onLayerTouchEnd(T target);
    }
}
