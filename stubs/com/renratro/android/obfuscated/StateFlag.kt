/*
 * Stand-in for the photo editor engine (no registry serves it): a flag shared between threads.
 */
package com.renratro.android.obfuscated

/** A flag that one thread sets and others read. */
class StateFlag(initialValue: Boolean) {
    @Volatile
    private var value = initialValue

    fun set(value: Boolean) {
        this.value = value
    }
}
