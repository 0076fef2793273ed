/*
 * Stand-in for the photo editor engine (no registry serves it): an object that returns to its pool.
 */
package com.renratro.android.obfuscated

/**
 * An object that goes back to its [ObjectPool] on [recycle], chained to the one before it.
 * The pool calls [reset] as it takes the object back.
 */
interface Recyclable {
    fun getPrevious(): Recyclable?

    fun setPrevious(previous: Recyclable?)

    fun reset()

    fun recycle()
}
