/*
 * Stand-in for the photo editor engine (no registry serves it): the settings configured before
 * the editor opens, which the StateHandler starts from.
 */
package com.renratro.android.obfuscated

import java.lang.reflect.Modifier
import ly.img.android.pesdk.backend.model.state.manager.Settings

/** One settings instance per class, made on first request. */
open class ConfigContainer {
    private val configs = HashMap<Class<*>, Settings<*>>()

    @Synchronized
    fun <T : Settings<*>> getConfig(configClass: Class<T>): T =
        configClass.cast(configs[configClass] ?: if (Modifier.isAbstract(configClass.modifiers)) {
            // settings of an abstract kind are the configured ones of a concrete kind
            configs.values.firstOrNull { configClass.isInstance(it) }
                ?: throw IllegalStateException("no ${configClass.simpleName} configured")
        } else {
            configClass.getDeclaredConstructor().newInstance().also { configs[configClass] = it }
        })!!
}
