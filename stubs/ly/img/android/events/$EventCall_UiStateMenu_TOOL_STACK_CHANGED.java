/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "UiStateMenu.TOOL_STACK_CHANGED" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_UiStateMenu_TOOL_STACK_CHANGED {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onToolStackChanged(T target);
    }
}
