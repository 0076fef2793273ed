/*
 * Stand-in for the photo editor engine (no registry serves it): the camera device, over the
 * platform's android.hardware.Camera (what Robolectric's shadow camera provides).
 */
package com.renratro.android.obfuscated

import android.hardware.Camera
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.SceneMode

/** Opens the camera facing one way, keeps it while the screen shows it, and reports its state. */
@Suppress("DEPRECATION")
class CameraController private constructor() {
    /** Where pictures are taken (the location source of the camera settings), if any. */
    var lifecycle: LocationProvider? = null
    var camera: Camera? = null
        private set
    var listener: StateChangeListener? = null

    /** Opens the camera facing [facing] (the first camera when none faces that way) and starts its preview. */
    fun open(facing: CameraFacing) {
        close()
        val wanted = if (facing == CameraFacing.FRONT) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull { Camera.getCameraInfo(it, info); info.facing == wanted } ?: 0
        camera = Camera.open(id).apply { startPreview() }
        notifyState()
    }

    fun close() {
        camera?.run { stopPreview(); release() }
        camera = null
    }

    fun notifyState() {
        val scene = camera?.parameters?.sceneMode
        listener?.onCameraStateChanged(State(SceneMode.values().firstOrNull { it.cameraValue == scene } ?: SceneMode.AUTO))
    }

    class State(val sceneMode: SceneMode)

    interface StateChangeListener {
        fun onCameraStateChanged(state: State)
    }

    companion object {
        private val instance = CameraController()

        @JvmStatic
        fun getInstance() = instance
    }
}
