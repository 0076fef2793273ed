/*
 * Stand-in for the photo editor engine (no registry serves it): the camera view, over the
 * platform's android.hardware.Camera (what Robolectric's shadow camera provides). The GL preview
 * is not rebuilt: the preview surface is a plain SurfaceView.
 */
package ly.img.android.acs

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renratro.android.obfuscated.CameraController
import com.renratro.android.obfuscated.CameraPreview
import com.renratro.android.obfuscated.PermissionUtils
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.acs.constants.SceneMode
import ly.img.android.pesdk.utils.ThreadUtils

/** Shows the camera facing [cameraFacing] while started, and takes pictures into the uri the caller gives. */
@Suppress("DEPRECATION")
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val controller = CameraController.getInstance()
    private val mainHandler = Handler(Looper.getMainLooper())

    var cameraFacing = CameraFacing.BACK
        private set
    var flashMode = FlashMode.AUTO
        private set
    private var sceneMode = SceneMode.AUTO

    var preview: CameraPreview? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            value?.let { addView(it, 0) }
        }

    /** Turns to the camera facing [facing] (reopening it when started); returns the facing now used. */
    fun setCameraFacing(facing: CameraFacing): CameraFacing {
        cameraFacing = facing
        if (controller.camera != null) start()
        return cameraFacing
    }

    /** Asks for [mode]; returns the mode the camera uses, null when it takes none. */
    fun requestFlashMode(mode: FlashMode): FlashMode? {
        flashMode = mode
        applyParameters()
        return flashMode
    }

    /**
     * Asks for [mode]; returns the scene mode the camera uses (AUTO when it does not offer [mode]).
     * While the camera is closed, [mode] is kept and applied when it opens.
     */
    fun requestSceneMode(mode: SceneMode): SceneMode {
        sceneMode = if (controller.camera == null || isSceneModeSupported(mode.cameraValue)) mode else SceneMode.AUTO
        applyParameters()
        return sceneMode
    }

    /** Whether the open camera offers the scene mode [sceneModeValue]. */
    fun isSceneModeSupported(sceneModeValue: String): Boolean =
        controller.camera?.parameters?.supportedSceneModes?.contains(sceneModeValue) == true

    fun setOnStateChangeListener(listener: CameraController.StateChangeListener?) {
        controller.listener = listener
    }

    /** Starts the camera, once the camera permission is granted. */
    fun start() {
        val activity = context as? Activity
        if (activity == null) open() else PermissionUtils.request(activity, arrayOf(Manifest.permission.CAMERA)) { if (it) open() }
    }

    private fun open() {
        controller.open(cameraFacing)
        preview?.let { controller.camera?.setPreviewDisplay(it.holder) }
        applyParameters()
    }

    /** Stops the camera. */
    fun stop() {
        controller.close()
    }

    private fun applyParameters() {
        val camera = controller.camera ?: return
        val parameters = camera.parameters
        parameters.flashMode = flashMode.name.lowercase()
        if (isSceneModeSupported(sceneMode.cameraValue)) parameters.sceneMode = sceneMode.cameraValue
        camera.parameters = parameters
        controller.notifyState()
    }

    /**
     * Takes a picture and writes it, as JPEG, to the uri [callback] gives; then tells [callback]
     * the uri (or the failure) on the main thread.
     */
    fun takePicture(callback: PictureCallback) {
        val camera = controller.camera ?: return callback.onPictureFailed(IllegalStateException("The camera is not started"))
        camera.takePicture(null, null) { data, _ ->
            val size = camera.parameters.pictureSize
            ThreadUtils.getWorkerPool().addTask(object : ThreadUtils.WorkerThreadRunnable("TakePicture") {
                override fun run() {
                    try {
                        val uri = callback.getOutputUri()
                        context.contentResolver.openOutputStream(uri)!!.use { out ->
                            if (data != null && data.isNotEmpty()) {
                                out.write(data)
                            } else {
                                // a camera that delivers no JPEG (an emulated one): its frame, black
                                Bitmap.createBitmap(size?.width ?: 640, size?.height ?: 480, Bitmap.Config.ARGB_8888)
                                    .compress(Bitmap.CompressFormat.JPEG, 90, out)
                            }
                        }
                        mainHandler.post { callback.onPictureTaken(uri) }
                    } catch (e: Exception) {
                        mainHandler.post { callback.onPictureFailed(e) }
                    }
                }
            })
        }
    }

    /** Told where to write a picture and how taking it ended. */
    interface PictureCallback {
        /** The uri to write the next picture to (called on a worker thread). */
        fun getOutputUri(): Uri
        fun onPictureTaken(outputUri: Uri)
        fun onPictureFailed(exception: Exception)
    }
}
