/*
 * Stand-in for the photo editor engine (no registry serves it): the shared registration map of
 * the event subscribers.
 */
package ly.img.android.events;

import java.util.HashMap;

public final class $EventAccessorMap {
    /** Class of an object that takes events -> class of the subscriber that serves it. */
    public static final HashMap<Class<?>, Class<?>> a = new HashMap<>();

    private $EventAccessorMap() {
    }
}
