/*
 * Stand-in for the photo editor engine (no registry serves it): a stored preference holding an
 * enum constant.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.utils.PrefManger

class EnumPref<E : Enum<E>>(private val key: PrefManger.c) {
    @Suppress("UNCHECKED_CAST")
    fun get(): E = PrefManger.read(key.config) as E

    fun set(value: E) = PrefManger.write(key.config, value)
}
