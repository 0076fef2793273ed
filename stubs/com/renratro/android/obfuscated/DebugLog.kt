/*
 * Stand-in for the photo editor engine (no registry serves it): the engine's debug log.
 */
package com.renratro.android.obfuscated

import android.util.Log

object DebugLog {
    @JvmStatic
    fun log(tag: String, message: String) {
        Log.d(tag, message)
    }
}
