package ly.img.android.pesdk.backend.decoder.sound

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.KeyedCache
import com.renratro.android.obfuscated.StateFlag
import com.renratro.android.obfuscated.StateHandlerHolder
import com.renratro.android.obfuscated.Stopwatch
import com.renratro.android.obfuscated.ThreadLoop
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableThread

/**
 * Plays the mixed audio of the video composition and the audio overlay.
 */
@RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
class AudioSourceMixPlayer(override var stateHandler: StateHandler) : StateHandlerHolder {

    init {
        stateHandler.register(this)
    }

    // required Models
    private val trimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }

    private val videoPlayState by lazy { stateHandler.getStateModel(VideoState::class.java) }

    private val videoComposition by lazy { stateHandler.getStateModel(VideoCompositionSettings::class.java) }

    private val audioOverlay by lazy { stateHandler.getStateModel(AudioOverlaySettings::class.java) }

    companion object {
         const val CHANNEL_COUNT = 2
         const val SAMPLE_RATE = 44100

         @JvmField
         val bufferSize = android.media.AudioTrack.getMinBufferSize(
            SAMPLE_RATE, android.media.AudioFormat.CHANNEL_OUT_STEREO, android.media.AudioFormat.ENCODING_PCM_16BIT)
         @JvmField
         val bufferTime: Long = PCMAudioData.durationOf(
            bufferSize, SAMPLE_RATE, android.media.AudioFormat.ENCODING_PCM_16BIT)

    }

    // internal sound
    val audioTrack = SingletonReference(
        //needRegenerater =
        { it.playState == android.media.AudioTrack.STATE_UNINITIALIZED },

        //releaseInstance =
        {
            // stop() can throw on a track that never initialized. The exception is swallowed so
            // that release() still runs.
            try {
                it.stop()
            } catch (ignore: Exception) {
            }

            try {
                it.release()
            } catch (ignore: Exception) {
            }
        },

        //generateInstance =
        {
            android.media.AudioTrack(android.media.AudioManager.STREAM_MUSIC,
                SAMPLE_RATE, android.media.AudioFormat.CHANNEL_OUT_STEREO,
                android.media.AudioFormat.ENCODING_PCM_16BIT, bufferSize, android.media.AudioTrack.MODE_STREAM)
        })

    private var currentAudio: PCMAudioData? = null
    var currentGlobalTimeNanoseconds: Long = 0L

    /**
     * IS the current Song in the refresh Thread?
     */
    private var isPlaying = false
    private var isMuted = trimSettings.isMuted()

    /**
     * Is the app in the foreground
     */
    private var appIsInForeground = true

    /**
     * Rebuilt whenever the cached data's source differs from the current overlay source. If both
     * are null, nothing is rebuilt and value stays null.
     */
    private val overlayPcmPart = SingletonReference(
        { pcmAudioData: PCMAudioData? -> pcmAudioData?.getSource() != audioOverlay.audioOverlay?.audioSource },
        { pcmAudioData: PCMAudioData? -> pcmAudioData?.release() },
        { audioOverlay.audioOverlay?.audioSource?.let { it -> PCMAudioData(it) } }
    )

    /**
     * Fair lock that serializes play() calls, so concurrent callers do not race on the first
     * decoderThread.value access.
     */
    private val startLock = ReentrantLock(true)

    /**
     * Main State of the refresh Thread should run
     */
    private var doDecodeAndPlay = StateFlag(!isMuted && appIsInForeground && isPlaying)

    /**
     * Stays -1 while no seek is pending. Written by seek() from another thread and read by the
     * decoder loop, hence volatile.
     */
    @Volatile
    private var seekTime = -1L

    /**
     * Thread Runnable
     */
    private val audioDecoderRunnable = { loop: ThreadLoop ->
        while (loop.isLooping) {
            if (appIsInForeground && !isMuted && isPlaying()) {
                val n = videoPlayState.getPresentationTimeNanos()

                var l = currentGlobalTimeNanoseconds
                // resync the clock if it drifted more than one buffer from the video
                if (l < n - bufferTime || l > n + bufferTime) {
                    l = videoPlayState.getPresentationTimeNanos()
                }

                val value = audioTrack.value
                // The track can be paused or stopped between passes, so play() is called only when
                // it is not already playing.
                if (value.playState != android.media.AudioTrack.PLAYSTATE_PLAYING) {
                    value.play()
                }

                //Seek in the Thread
                if (seekTime >= 0L) {
                    l = seekTime
                    seekTime = -1L
                }

                currentGlobalTimeNanoseconds = playAudioAt(value, l)
            }

            // The timed wait wakes the loop after 1 s even without a notify, so loop.isLooping is
            // rechecked.
            synchronized(loop.monitor) {
                // wait internal
                if (loop.isLooping && loop.waitAllowed) {
                    try {
                        (loop.monitor as Object).wait(1000L)
                    } catch (ignore: InterruptedException) {
                    }
                }
            }
        }

        audioTrack.forceDestroy(true)
    }

    var decoderThread: SingletonReference<TerminableThread> = SingletonReference(
        releaseInstance = {
            doDecodeAndPlay.set(true)
            it.terminate()
        },

        generateInstance = {
            TerminableThread("audio mix decoder", audioDecoderRunnable).apply {
                start()
            }
        })

    var audioSources = KeyedCache<VideoCompositionSettings.c, PCMAudioData>(
        videoComposition
            .getFrameList()) { vi ->
            PCMAudioData(AudioSource.create(vi.getAudioSource()))
        }

    private val timeIt = Stopwatch()

    private fun getAudioPart(l: Long): PCMAudioData? =
        audioSources.getOrNull(videoComposition.getFrameState(l))

    private fun getCompositionPart(l: Long): VideoCompositionSettings.c? =
        videoComposition[l]

    private fun playAudioAt(
        track: android.media.AudioTrack,
        l: Long = Long.MAX_VALUE
    ): Long {
        val audioPart = this.getAudioPart(l)

        if (audioPart == null) {
            // No audio part at this time: try again 1000 ns later
            return l + 1000
        } else {
            // Stays -1 when no composition part covers l. In that case dest stays all zeros, so
            // silence is written.
            var compositionTime = -1L
            val compositionPart = this.getCompositionPart(l)
            val audioOverlayPart = this.overlayPcmPart.value

            try {
                // bufferSize is in bytes and each 16-bit sample is 2 bytes. For example, 14144
                // bytes gives 7072 shorts, which is 3536 stereo frames.
                val dest = ShortArray(bufferSize / 2)
                val audioOverlayDest: ShortArray? = if (audioOverlayPart != null) {
                    // Audio overlay turned on
                    ShortArray(bufferSize / 2)
                } else {
                    null
                }

                if (compositionPart != null) {
                    val t = compositionPart.getSourceTime(l)

                    // Called only when the active part changes, not on every buffer.
                    if (audioPart != currentAudio) {
                        audioPart.seekTo(t)
                        currentAudio = audioPart
                    }

                    if (audioOverlayPart != null) {
                        audioOverlayPart.readSamples(
                            audioOverlayDest!!,
                            l - trimSettings.getTrimStart()
                                    + audioOverlay.startInNanoseconds,
                            SAMPLE_RATE, CHANNEL_COUNT
                        )
                    }

                    val sampleLength = audioPart.readSamples(
                        dest,
                        t,
                        SAMPLE_RATE, CHANNEL_COUNT
                    )

                    // The overlay is mixed into dest, so dest holds the final output that gets
                    // written.
                    if (audioOverlayDest != null) {
                        val multi = MultiAudio

                        multi
                            .mix(
                                dest,
                                audioOverlayDest,
                                audioOverlay.getAudioLevel()
                            )
                    }

                    // The next clock value is derived from how many samples were actually read.
                    compositionTime = compositionPart.toGlobalTime(sampleLength)
                }

                // In MODE_STREAM a blocking write waits until the data is queued. This paces the
                // loop to real playback speed.
                track.write(dest, 0, dest.size)
                return compositionTime

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // After a failure the clock is left unchanged, so the next pass retries the same
            // position.
            return currentGlobalTimeNanoseconds
        }

    }

    /**
     * Should the ReadThread run from here
     */
    private fun setAppIsInForeground(appIsInForeground: Boolean) {
        this.appIsInForeground = appIsInForeground
        updateShouldDecodeAndPlay()
    }

    /**
     * Is the current Song Mutet
     */
    private fun setMuted(isMuted: Boolean) {
        this.isMuted = isMuted
        updateShouldDecodeAndPlay()
    }

    /**
     * Is the current Song in the ReadThread
     * @param isPlaying is the paused or playing state
     */
    private fun setPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        updateShouldDecodeAndPlay()
    }

    private fun updateShouldDecodeAndPlay() {
        doDecodeAndPlay.set(!isMuted && appIsInForeground && isPlaying)
    }

    @Suppress("unused")
    fun finalize() {
        // Pairs with stateHandler.register(this) in init.
        stateHandler.unregister(this)
    }

    /**
     * Get is the current Song in the ReadThread
     * @return isPlaying
     */
    fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Call this when an app go to pause
     */
    fun onAppPause() {
        setAppIsInForeground(false)
    }

    /**
     * Call this when an app go to resume
     */
    fun onAppResume() {
        setAppIsInForeground(true)
    }

    /**
     * Call this when an app go to stop
     */
    fun onAppStop() {
        stop()
    }

    /**
     * Call this when the mute state of the trim settings changes
     */
    fun onMuteChange() {
        setMuted(trimSettings.isMuted())
    }

    /**
     * Pause the mix Playback
     */
    fun pause() {
        setPlaying(false)
    }

    /**
     * Start Playback
     */
    fun play() {
        setPlaying(true)
        startLock.withLock {
            // The first access creates and starts the decoder thread. Later calls reuse the
            // existing thread.
            decoderThread.value
        }
    }

    /**
     * @param seekTime Seek to this time, picked up by the decoder thread
     */
    @WorkerThread
    fun seek(seekTime: Long = Long.MAX_VALUE) {
        this.seekTime = seekTime
    }

    /**
     * Stops playback and destroys the decoder thread and the audio sources
     */
    fun stop() {
        // Playing is cleared before the thread is destroyed, so the loop stops feeding the track.
        // Sources are cleared last.
        setPlaying(false)
        decoderThread.forceDestroy()
        audioSources.clear()
    }
}
