package ly.img.android.pesdk.backend.model.state

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.RestrictTo

import com.renratro.android.obfuscated.LocationProvider

import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * Common camera settings, e.g. the background color, the location provider and the output folder, name, uri and type.
 */
open class CameraSettings : ImglySettings {
    /**
     * Cached instance created by [gpsLocationProvider].
     */
    @JvmField
    var locationProviderCache: LocationProvider? = null

    /**
     * Defaults to true.
     */
    private val doOpenEditorAfterCaptureProperty = SettingDelegate(true, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    private val doOpenEditorAfterCapture: Boolean by doOpenEditorAfterCaptureProperty
    open fun doOpenEditorAfterCapture(): Boolean {
        return doOpenEditorAfterCapture
    }

    /**
     * The color of the background used in the camera.
     * The color is saved as float rgba array.
     */
    private val backgroundColorProperty = SettingDelegate(floatArrayOf(0f, 0f, 0f, 1f), FloatArray::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    @get:RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    val backgroundColor: FloatArray by backgroundColorProperty

    /**
     * Class of the location provider, instantiated lazily by [gpsLocationProvider].
     *
     * @see LocationProvider
     */
    private val gpsLocationProviderClassProperty = SettingDelegate<Class<out LocationProvider>?>(null, Class::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    val gpsLocationProviderClass: Class<out LocationProvider>? by gpsLocationProviderClassProperty

    /**
     * Instance of [gpsLocationProviderClass], created once and cached; null when no class is set
     * or it cannot be instantiated.
     */
    val gpsLocationProvider: LocationProvider?
        get() {
            // A null cache means no instance yet, so a failed or missing class is retried on every
            // access. Once an instance is cached, later changes to gpsLocationProviderClass do not
            // replace it.
            if (locationProviderCache == null) {
                val clazz = gpsLocationProviderClass
                var locationProvider: LocationProvider? = null
                if (clazz != null) {
                    try {
                        // Needs an accessible no-arg constructor. Only the two exceptions below
                        // are caught; any other exception propagates to the caller.
                        locationProvider = clazz.newInstance()
                    } catch (e: InstantiationException) {
                        // Failures are only printed, and the getter then returns null.
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    }
                }
                locationProviderCache = locationProvider
            }
            return locationProviderCache
        }

    /**
     * The folder to write the image to.
     */
    private val outputFolderProperty = SettingDelegate<String?>(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    /**
     * Null by default, as are outputName and outputUri.
     */
    val outputFolder: String? by outputFolderProperty

    /**
     * The name to write the image with.
     */
    private val outputNameProperty = SettingDelegate<String?>(null, String::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    val outputName: String? by outputNameProperty

    /**
     * The [Uri] to write the result image to.
     */
    private val outputUriProperty = SettingDelegate<Uri?>(null, Uri::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    val outputUri: Uri? by outputUriProperty

    /**
     * The output type to define the image output location.
     *
     * @see OutputType
     */
    private val outputTypeProperty = SettingDelegate(OutputType.TEMP, OutputType::class.java, RevertStrategy.PRIMITIVE, true, arrayOf<String>(), null, null, null, null)
    /**
     * Defaults to OutputType.TEMP.
     */
    val outputType: OutputType by outputTypeProperty

    constructor() : this(null)

    constructor(parcelIn: Parcel?) : super(parcelIn)

    /**
     * Always returns false.
     */
    override fun n(): Boolean {
        return false
    }

    /**
     * 0 declares no special contents, such as file descriptors, in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CameraSettings> = object : Parcelable.Creator<CameraSettings> {
            override fun createFromParcel(parcelIn: Parcel): CameraSettings {
                return CameraSettings(parcelIn)
            }

            override fun newArray(size: Int): Array<CameraSettings?> {
                return arrayOfNulls(size)
            }
        }
    }
}
