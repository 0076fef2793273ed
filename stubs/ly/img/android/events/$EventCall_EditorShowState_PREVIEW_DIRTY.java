/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "EditorShowState.PREVIEW_DIRTY" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_PREVIEW_DIRTY {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onPreviewDirty(T target);
    }
}
