/*
 * Stand-in for the photo editor engine (no registry serves it): parcel helpers for setting values.
 */
package com.renratro.android.obfuscated

import android.os.Parcel
import java.lang.reflect.Constructor

object ParcelUtils {
    /** Writes [value], declared as [valueClass], so that readValue with the same class reads it back. */
    @JvmStatic
    fun writeValue(dest: Parcel, value: Any?, valueClass: Class<*>?) {
        dest.writeValue(value)
    }

    /** Reads a value written by writeValue; classes are loaded with the loader of [valueClass]. */
    @JvmStatic
    fun readValue(source: Parcel, valueClass: Class<*>?): Any? =
        source.readValue((valueClass ?: ParcelUtils::class.java).classLoader ?: ParcelUtils::class.java.classLoader)

    /** The no-argument constructor of [type], for making an empty instance of a collection class. */
    @JvmStatic
    fun <T> instanceCreator(type: Class<T>): Constructor<T> =
        type.getDeclaredConstructor().apply { isAccessible = true }
}
