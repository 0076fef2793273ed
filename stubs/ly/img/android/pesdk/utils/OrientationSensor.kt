/*
 * Stand-in for the photo editor engine (no registry serves it): follows the device's orientation
 * while the camera is shown.
 */
package ly.img.android.pesdk.utils

import android.content.Context
import android.view.OrientationEventListener

/** The device orientation in degrees, while started. */
class OrientationSensor private constructor(context: Context) : OrientationEventListener(context) {
    var orientation = 0
        private set

    override fun onOrientationChanged(orientation: Int) {
        if (orientation != ORIENTATION_UNKNOWN) this.orientation = orientation
    }

    /** Stops following the orientation. */
    fun stop() {
        disable()
    }

    companion object {
        private val sensor by lazy { OrientationSensor(com.renratro.android.obfuscated.AppContextHolder.getAppContext()) }

        @JvmStatic
        fun getInstance() = sensor
    }
}
