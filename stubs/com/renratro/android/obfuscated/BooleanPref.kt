/*
 * Stand-in for the photo editor engine (no registry serves it): a stored yes/no preference.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.utils.PrefManger

class BooleanPref(private val key: PrefManger.c) {
    fun get(): Boolean = PrefManger.read(key.config) as Boolean

    fun set(value: Boolean) = PrefManger.write(key.config, value)
}
