/*
 * Stand-in for the photo editor engine (no registry serves it): the settings an editor session is
 * opened with, from which a state handler away from the screen starts.
 */
package com.renratro.android.obfuscated

open class SettingsList : ConfigContainer()
