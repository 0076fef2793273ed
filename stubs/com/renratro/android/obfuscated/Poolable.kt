/*
 * Stand-in for the photo editor engine (no registry serves it): an object kept in an ObjectPool.
 */
package com.renratro.android.obfuscated

/** Chained to the next object of its pool; goes back to the pool on [recycle]. */
interface Poolable {
    var pooledNext: Poolable?

    fun recycle()
}
