/*
 * Stand-in for the photo editor engine (no registry serves it): time unit helpers.
 */
package com.renratro.android.obfuscated

import java.util.concurrent.TimeUnit

object TimeUtils {
    /** [duration] in [from] units, converted to [to] units. */
    @JvmStatic
    fun convert(duration: Long, from: TimeUnit, to: TimeUnit): Long = to.convert(duration, from)
}
