/*
 * Stand-in for the photo editor engine (no registry serves it): one instance, made when first used.
 */
package ly.img.android.pesdk.utils

import kotlin.reflect.KProperty

/**
 * Holds one instance: [generateInstance] makes it on first read, and again on a read after it was
 * destroyed or when [needRegenerater] says the one held is no longer usable (that one is released
 * first). [releaseInstance] frees an instance that is let go.
 */
class SingletonReference<T>(
    private val needRegenerater: (T) -> Boolean = { false },
    private val releaseInstance: (T) -> Unit = {},
    private val generateInstance: () -> T
) {
    private var instance: T? = null
    private var exists = false

    @Suppress("UNCHECKED_CAST")
    var value: T
        get() {
            val stale = synchronized(this) {
                if (exists && needRegenerater(instance as T)) take() else null
            }
            stale?.let { releaseInstance(it as T) }
            synchronized(this) {
                if (!exists) {
                    instance = generateInstance()
                    exists = true
                }
                return instance as T
            }
        }
        @Synchronized
        set(value) {
            instance = value
            exists = true
        }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T = value

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    @Synchronized
    fun exists(): Boolean = exists

    @Synchronized
    fun getIfExists(): T? = if (exists) instance else null

    /** Lets the instance go, if one is held, and hands it to [release]. */
    @Suppress("UNCHECKED_CAST")
    fun destroy(release: (T) -> Unit) {
        val held = synchronized(this) { if (exists) take() else return }
        release(held as T)
    }

    /** Lets the instance go, if one is held; it is freed with [releaseInstance] when [release]. */
    fun forceDestroy(release: Boolean = true) {
        destroy { if (release) releaseInstance(it) }
    }

    private fun take(): T? {
        val held = instance
        instance = null
        exists = false
        return held
    }
}
