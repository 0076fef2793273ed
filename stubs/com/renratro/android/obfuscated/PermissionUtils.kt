/*
 * Stand-in for the photo editor engine (no registry serves it): hands the answers of permission
 * requests on to whoever waits for them.
 */
package com.renratro.android.obfuscated

/** The listeners waiting on permission requests, by request code. */
object PermissionUtils {
    private val waiting = HashMap<Int, (Boolean) -> Unit>()

    /** Tells the listener of [requestCode] whether all [permissions] were granted. */
    @JvmStatic
    fun handleResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        waiting.remove(requestCode)?.invoke(grantResults.isNotEmpty() && grantResults.all { it == 0 })
    }
}
