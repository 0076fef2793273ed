/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the video trim
 * tool. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** Where the trimmed video starts, and whether its own sound is muted. */
class TrimSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    private val startTime: Long by SettingDelegate(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.START_TIME"), null, null, null, null
    )

    private val muted: Boolean by SettingDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("TrimSettings.MUTE_STATE"), null, null, null, null
    )

    /** The time of the composition, in nanoseconds, at which the trimmed video starts. */
    fun getTrimStart(): Long = startTime

    /** Whether the video's own sound is muted. */
    fun isMuted(): Boolean = muted

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.TRIM)
}
