/*
 * Stand-in for the photo editor engine (no registry serves it): keeping sample buffers.
 */
package com.renratro.android.obfuscated

import kotlin.reflect.KMutableProperty0

object ShortArrayUtil {
    /** Makes [array] the buffer that [property] holds, so that it is reused next time. */
    fun fill(array: ShortArray, property: KMutableProperty0<ShortArray>) {
        property.set(array)
    }
}
