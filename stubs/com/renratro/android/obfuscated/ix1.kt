/*
 * Stand-in for the photo editor engine (no registry serves it): where a configuration value came from.
 */
package com.renratro.android.obfuscated

import android.util.Log

object ix1 {
    /** The calls that led here, as text, to show which code set an unsupported value. */
    @JvmStatic
    fun b(): String = Log.getStackTraceString(Throwable())
}
