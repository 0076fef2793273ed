/*
 * Stand-in for the photo editor engine (no registry serves it): the call a subscriber of the event
 * "FilterSettings.FILTER" implements (see BaseEventSubscriber.handleEvent).
 */
package ly.img.android.events;

public interface $EventCall_FilterSettings_FILTER {
    /** Called on the thread that sent the event. */
    interface Synchrony<T> {
        void onFilterChanged(T target);
    }
}
