/*
 * Stand-in for the photo editor engine (no registry serves it): a pool of reusable objects.
 */
package com.renratro.android.obfuscated

/**
 * Hands out recycled instances before making new ones with [factory], and keeps at most [maxSize]
 * recycled instances. A [Recyclable] is reset as it comes back.
 */
open class ObjectPool<T : Any>(private val maxSize: Int, private val factory: () -> T) {
    private val free = ArrayDeque<T>()

    @Synchronized
    fun obtain(): T = free.removeLastOrNull() ?: factory()

    @Synchronized
    fun recycle(item: T) {
        (item as? Recyclable)?.reset()
        if (free.size < maxSize) {
            free.addLast(item)
        }
    }
}
