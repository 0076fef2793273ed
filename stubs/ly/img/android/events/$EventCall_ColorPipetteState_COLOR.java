/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "ColorPipetteState.COLOR" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_ColorPipetteState_COLOR {
    /** Called on the main thread. */
    interface MainThread<T> {
        void onPipetteColorChanged(T target);
    }
}
