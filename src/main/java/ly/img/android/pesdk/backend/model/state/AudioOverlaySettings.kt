/*
 * Holds the audio overlay state of a video composition: the selected track, its start time and its
 * level. Each value lives in a SettingDelegate that is given its default, its boxed value class
 * and one event name. Instances start from defaults or are rebuilt from a Parcel through CREATOR.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable

import com.renratro.android.obfuscated.AudioTrackAsset

import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * This state settings contains the playing settings of a overlay sound or music,
 * including the choice of the [AudioTrackAsset].
 *
 * @see ImglySettings
 */
class AudioOverlaySettings : ImglySettings {
    /**
     * The selected audio track.
     */
    private val audioOverlayProperty = SettingDelegate<AudioTrackAsset?>(
        null,
        AudioTrackAsset::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf("VideoComposition.AUDIO_OVERLAY_SELECTED"),
        null,
        null,
        null,
        null
    )
    /**
     * Null, the default, means no track is selected.
     */
    val audioOverlay: AudioTrackAsset? by audioOverlayProperty

    /**
     * Long::class.javaObjectType passes the boxed java.lang.Long class, matching the Long default
     * of 0.
     */
    private val startInNanosecondsProperty = SettingDelegate(0L, Long::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("VideoComposition.START_TIME"), null, null, null, null)
    val startInNanoseconds: Long by startInNanosecondsProperty

    /**
     * The audio level of the audio overlay.
     */
    private val audioLevelValueProperty = SettingDelegate(0f, Float::class.javaObjectType, RevertStrategy.NONE, true, arrayOf("VideoComposition.AUDIO_LEVEL"), null, null, null, null)
    val audioLevelValue: Float by audioLevelValueProperty

    /**
     * Passing a null Parcel lets a single super constructor serve both fresh and restored
     * instances.
     */
    constructor() : this(null)

    constructor(parcelIn: Parcel?) : super(parcelIn)

    fun getAudioLevel(): Float = audioLevelValue

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioOverlaySettings> = object : Parcelable.Creator<AudioOverlaySettings> {
            override fun createFromParcel(parcelIn: Parcel): AudioOverlaySettings {
                return AudioOverlaySettings(parcelIn)
            }

            override fun newArray(size: Int): Array<AudioOverlaySettings?> {
                // The slots stay null until the framework fills them.
                return arrayOfNulls(size)
            }
        }
    }
}
