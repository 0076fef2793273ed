/*
 * Stand-in for the photo editor engine (no registry serves it): the settings of the video
 * composition tool. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import ly.img.android.Feature
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The videos the composition plays one after another. Times are in nanoseconds: global ones on
 * the composition's time line, source ones in a video's own file.
 */
class VideoCompositionSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {

    /** One video of the composition: [durationInNanoseconds] of [source] from [sourceStartInNanoseconds]. */
    inner class c(
        private val source: VideoSource,
        private val sourceStartInNanoseconds: Long,
        private val durationInNanoseconds: Long
    ) {
        /** Where this video starts on the composition's time line: after the ones before it. */
        private val globalStartInNanoseconds: Long
            get() = getFrameList().takeWhile { it !== this }.sumOf { it.durationInNanoseconds }

        /** The video whose sound this part plays. */
        fun getAudioSource(): VideoSource = source

        fun getSourceTime(globalTime: Long): Long = globalTime - globalStartInNanoseconds + sourceStartInNanoseconds

        fun toGlobalTime(sourceTime: Long): Long = sourceTime - sourceStartInNanoseconds + globalStartInNanoseconds

        internal fun contains(globalTime: Long): Boolean =
            globalTime >= globalStartInNanoseconds && globalTime < globalStartInNanoseconds + durationInNanoseconds
    }

    private val frames: List<c> by SettingDelegate(
        ArrayList<c>(), null, RevertStrategy.NONE, true, arrayOf("VideoCompositionSettings.VIDEO_LIST_CHANGED"), null, null, null, null
    )

    fun getFrameList(): List<c> = frames

    /** The video playing at [time], or null before the first and after the last. */
    operator fun get(time: Long): c? = getFrameList().firstOrNull { it.contains(time) }

    /** The video playing at [time]; before the first one, the first, and after the last one, the last. */
    fun getFrameState(time: Long): c? =
        get(time) ?: getFrameList().let { if (time < 0L) it.firstOrNull() else it.lastOrNull() }

    override fun allowsEditing(): Boolean = isFeatureEnabled(Feature.COMPOSITION)
}
