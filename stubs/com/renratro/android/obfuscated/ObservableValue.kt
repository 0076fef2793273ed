/*
 * Stand-in for the photo editor engine (no registry serves it): a value whose changes reach its
 * observers on the main thread.
 */
package com.renratro.android.obfuscated

import android.os.Handler
import android.os.Looper

/** Holds a value; [showFor] changes it once the given time has passed without another call. */
class ObservableValue<T>(initial: T) {
    private val handler = Handler(Looper.getMainLooper())
    private val observers = ArrayList<Observer<T>>()
    private val timeout = Runnable { value = value }

    var value: T = initial
        set(value) {
            field = value
            observers.forEach { it.onChanged(value) }
        }

    fun observe(observer: Observer<T>) {
        observers.add(observer)
    }

    /** Reports a change in [millis] ms, dropping the one an earlier call asked for. */
    fun showFor(millis: Long) {
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, millis)
    }

    interface Observer<T> {
        fun onChanged(value: T)
    }
}
