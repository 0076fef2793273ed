/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "EditorShowState.IMAGE_RECT" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_EditorShowState_IMAGE_RECT {
    /** Called on a worker thread. */
    interface WorkerThread<T> {
        void onImageRectChanged(T target);
    }
}
