/*
 * Stand-in for the photo editor engine (no registry serves it): the editor's stored preferences,
 * in the app's shared preferences "imgly_preferences".
 */
package ly.img.android.pesdk.utils

import android.content.Context
import com.renratro.android.obfuscated.AppRegistry

object PrefManger {
    /** A preference: its key and the value it has while none is stored. */
    class b(val key: String, val defaultValue: Any)

    /** Something that names a preference (an enum of keys). */
    interface c {
        val config: b
    }

    private fun preferences() = (AppRegistry.getInstance().get("AppContext") as Context)
        .getSharedPreferences("imgly_preferences", Context.MODE_PRIVATE)

    /** The stored value, of the type of the default (a Boolean, or a constant of the default's enum). */
    fun read(config: b): Any {
        val preferences = preferences()
        return when (val default = config.defaultValue) {
            is Boolean -> preferences.getBoolean(config.key, default)
            is Enum<*> -> preferences.getString(config.key, null)
                ?.let { name -> default.declaringJavaClass.enumConstants.firstOrNull { it.name == name } }
                ?: default
            else -> throw IllegalArgumentException("No stored form for ${default.javaClass}")
        }
    }

    fun write(config: b, value: Any) {
        val editor = preferences().edit()
        when (value) {
            is Boolean -> editor.putBoolean(config.key, value)
            is Enum<*> -> editor.putString(config.key, value.name)
            else -> throw IllegalArgumentException("No stored form for ${value.javaClass}")
        }
        editor.apply()
    }
}
