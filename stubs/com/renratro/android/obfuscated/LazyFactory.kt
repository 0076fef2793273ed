/*
 * Stand-in for the photo editor engine (no registry serves it): values made on first use.
 */
package com.renratro.android.obfuscated

/** A value made by its initializer on first use; it serves `by` as a Kotlin Lazy. */
class LazyValue<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)

object LazyFactory {
    @JvmStatic
    fun <T> create(initializer: () -> T): LazyValue<T> = LazyValue(initializer)
}
