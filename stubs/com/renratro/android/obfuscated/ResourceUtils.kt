/*
 * Stand-in for the photo editor engine (no registry serves it): reads resources the editor is
 * configured with.
 */
package com.renratro.android.obfuscated

import androidx.annotation.ArrayRes

object ResourceUtils {
    /** The classes named by the string array [arrayId], each a [base]. */
    @JvmStatic
    fun <T> loadClassArray(@ArrayRes arrayId: Int, base: Class<T>): Array<Class<out T>> =
        AppContextHolder.getAppContext().resources.getStringArray(arrayId)
            .map { Class.forName(it).asSubclass(base) }.toTypedArray()
}
