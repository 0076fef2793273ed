/*
 * Stand-in for the photo editor engine (no registry serves it): one instance, made when first used.
 */
package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/** A property delegate holding one instance: [generateInstance] makes it on first read. */
class SingletonReference<T>(private val generateInstance: () -> T) {
    private var instance: T? = null
    private var exists = false

    @Synchronized
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        if (!exists) {
            instance = generateInstance()
            exists = true
        }
        @Suppress("UNCHECKED_CAST")
        return instance as T
    }

    @Synchronized
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        instance = value
        exists = true
    }
}
