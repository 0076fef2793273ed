/*
 * Stand-in for the photo editor engine (no registry serves it): list helpers.
 */
package com.renratro.android.obfuscated

object CollectionsUtil {
    /** Entry [index] of [list], or null where it has none. */
    @JvmStatic
    fun <T> get(list: List<T>?, index: Int): T? = list?.getOrNull(index)
}
