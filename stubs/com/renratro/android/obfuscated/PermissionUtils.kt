/*
 * Stand-in for the photo editor engine (no registry serves it): asks for runtime permissions and
 * hands the answers on to whoever waits for them.
 */
package com.renratro.android.obfuscated

import android.app.Activity
import android.content.pm.PackageManager

/** The listeners waiting on permission requests, by request code. */
object PermissionUtils {
    private const val FIRST_REQUEST_CODE = 0x1d00
    private val waiting = HashMap<Int, (Boolean) -> Unit>()

    /** Calls [done] with true once all [permissions] are granted (asking [activity] for those that are not). */
    @JvmStatic
    fun request(activity: Activity, permissions: Array<String>, done: (Boolean) -> Unit) {
        if (permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) return done(true)
        val requestCode = FIRST_REQUEST_CODE + waiting.size
        waiting[requestCode] = done
        activity.requestPermissions(permissions, requestCode)
    }

    /** Tells the listener of [requestCode] whether all [permissions] were granted. */
    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        waiting.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
