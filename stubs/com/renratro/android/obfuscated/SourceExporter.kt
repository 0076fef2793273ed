/*
 * Stand-in for the photo editor engine (no registry serves it): opens the editor on the source the
 * settings list loads.
 */
package com.renratro.android.obfuscated

import android.app.Activity
import android.content.Intent
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.ui.activity.EditorActivity

/** Starts the editor screen from [activity] with the settings given. */
class SourceExporter(private val activity: Activity) {
    private var settingsList = ConfigContainer()

    fun setSettingsList(settingsList: ConfigContainer) {
        this.settingsList = settingsList
    }

    /** Opens the editor on the source image; its result comes back to [caller] with [requestCode]. */
    fun start(caller: Activity, requestCode: Int) {
        val source = settingsList.getConfig(LoadSettings::class.java).sourceUri
        caller.startActivityForResult(Intent(activity, EditorActivity::class.java).setData(source), requestCode)
    }
}
