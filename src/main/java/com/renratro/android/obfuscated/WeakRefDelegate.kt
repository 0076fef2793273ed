/*
 * A property delegate that holds its value only weakly, so reads return null once the referent is
 * collected. Each assignment wraps the new value in a fresh WeakReference.
 */
package com.renratro.android.obfuscated

import java.lang.ref.WeakReference
import kotlin.reflect.KProperty

public class WeakRefDelegate<TYPE>(weakReference: WeakReference<TYPE>) {
    private var ref = weakReference

    public operator fun getValue(thisRef: Any, property: KProperty<*>): TYPE? = ref.get()

    public operator fun setValue(thisRef: Any, property: KProperty<*>, value: TYPE) {
        ref = WeakReference(value)
    }
}
