/*
 * Stand-in for the photo editor engine (no registry serves it): values made on first use for the
 * entries of a list.
 */
package com.renratro.android.obfuscated

/** One value per entry of [keys], made by [create] when first asked for and kept until [clear]. */
class KeyedCache<K, V>(private val keys: List<K>, private val create: (K) -> V) {
    private val values = HashMap<K, V>()

    /** The value of [key], or null when [key] is null or not in the list. */
    @Synchronized
    fun getOrNull(key: K?): V? =
        if (key == null || key !in keys) null else values.getOrPut(key) { create(key) }

    @Synchronized
    fun clear() {
        values.clear()
    }
}
