/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "EditorSaveState.EXPORT_DONE" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_EditorSaveState_EXPORT_DONE {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onExportDone(T target);
    }
}
