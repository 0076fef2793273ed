/*
 * Stand-in for the photo editor engine (no registry serves it): a set of listeners that does not
 * keep them alive.
 */
package ly.img.android.pesdk.utils

import java.util.Collections
import java.util.WeakHashMap

/** Listeners held weakly: one that nothing else references drops out. */
open class WeakCallSet<T : Any> {
    private val items: MutableSet<T> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<T, Boolean>()))

    fun add(item: T) {
        items.add(item)
    }

    fun remove(item: T) {
        items.remove(item)
    }
}
