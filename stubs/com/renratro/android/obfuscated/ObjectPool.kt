/*
 * Stand-in for the photo editor engine (no registry serves it): a pool of reusable objects.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.chunk.ReusePoolArray

/**
 * Hands out recycled instances before making new ones with [factory], and keeps at most [maxSize]
 * recycled instances in slots made on first recycle. A [Recyclable] is reset as it comes back.
 */
open class ObjectPool<T : Any>(maxSize: Int, private val factory: () -> T) {
    private val slots by lazy(ReusePoolArray(maxSize))
    private var count = 0

    @Synchronized
    fun obtain(): T {
        if (count == 0) {
            return factory()
        }
        count--
        @Suppress("UNCHECKED_CAST")
        val item = slots[count] as T
        slots[count] = null
        return item
    }

    @Synchronized
    fun recycle(item: T) {
        (item as? Recyclable)?.reset()
        if (count < slots.size) {
            slots[count++] = item
        }
    }
}
