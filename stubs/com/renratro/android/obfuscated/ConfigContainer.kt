/*
 * Stand-in for the photo editor engine (no registry serves it): the settings configured before
 * the editor opens, which the StateHandler starts from.
 */
package com.renratro.android.obfuscated

import ly.img.android.pesdk.backend.model.state.manager.Settings

/** One settings instance per class, made on first request. */
open class ConfigContainer {
    private val configs = HashMap<Class<*>, Settings<*>>()

    @Synchronized
    fun <T : Settings<*>> getConfig(configClass: Class<T>): T =
        configClass.cast(configs.getOrPut(configClass) { configClass.getDeclaredConstructor().newInstance() })!!
}
