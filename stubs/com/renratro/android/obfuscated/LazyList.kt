/*
 * Stand-in for the photo editor engine (no registry serves it): a list read through two functions.
 */
package com.renratro.android.obfuscated

/** A list of [size] entries whose entry i is [get] (i), read anew on each access. */
class LazyList<T>(private val count: () -> Int, private val entry: (Int) -> T) : AbstractMutableList<T>() {
    override val size: Int
        get() = count()

    override fun get(index: Int): T = entry(index)

    override fun add(index: Int, element: T) = throw UnsupportedOperationException()

    override fun removeAt(index: Int): T = throw UnsupportedOperationException()

    override fun set(index: Int, element: T): T = throw UnsupportedOperationException()
}
