/*
 * Decodes a video, and its audio track when there is one, on background threads into this
 * texture's surface, and paces each frame against a play clock. Callers do not edit the shared
 * decoder state in place. They take a pooled copy, change it, assign it back to decoderState, and
 * then call requestStopIfNeeded to wake the video loop. On each pass the video loop reads that
 * state, applies any one-shot seek, pulls and latches a frame, and waits until the frame is due.
 * It then handles queued pause or play requests. decoderLock keeps seek, play, pause and
 * audio-buffer filling from overlapping, while threadLock guards the stop flag and waking the
 * video thread.
 */
package ly.img.android.opengl.textures

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.os.Build
import android.util.Log
import android.view.Surface
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import com.renratro.android.obfuscated.FrameWaiter
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.ObjectPool
import com.renratro.android.obfuscated.Poolable
import com.renratro.android.obfuscated.ThreadLoop
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.utils.TerminableThread

open class GlVideoTexture(width: Int = 1, height: Int = 1) : GlTexture2(width, height), SurfaceTexture.OnFrameAvailableListener {

    /**
     * A callback that runs when a new frame is available.
     */
    private var onFrameAvailableCallback: ((GlVideoTexture) -> Unit)? = null

    /**
     * Volatile because the decoder threads read it and callers write it; the video loop returns as
     * soon as it sees false.
     */
    @Volatile
    var playing: Boolean = false
        private set

    /**
     * Presentation time in nanoseconds of the frame last latched into the texture, converted from
     * the codec's microseconds.
     */
    var frameTime = 0L

    val videoRotation: Int
        get() = videoSource?.rotation ?: 0

    private var audioEnabled = false
    /**
     * Remembered so that seekFrames can turn audio output back on after seekTo has switched it
     * off.
     */
    private var audioPlayAsOutput = false

    private var videoThread: TerminableThread? = null
    private var audioThread: TerminableThread? = null

    /**
     * Reset to 0 by seekFrames and otherwise set from outside; it is the play clock while
     * real-time syncing and the centre of the resync window.
     */
    var videoTime = 0L
    var realTimeSync = false
    private var videoSource: VideoSource? = null
    private var audioSource: AudioSource? = null

    /**
     * Both locks are fair, so waiting threads acquire them in arrival order.
     */
    private val decoderLock = ReentrantLock(true)
    private val threadLock = ReentrantLock(true)

    private val frameWaiter = FrameWaiter(false)
    /**
     * Set by stopVideoThread and requestStopIfNeeded; waitUntilFrameDue consumes it with
     * compareAndSet, so each request is seen once.
     */
    private val stopRequested = AtomicBoolean(false)

    /**
     * Replaced as a whole by callers, but the video loop mutates the instance it read (for example
     * clearing nextSeekTime).
     */
    private var decoderState = VideoDecoderState()


    private val videoExtractor = DoExtractVideoFrames()
    private val audioExtractor = AudioDecodeLoop()

    val isAudioThreadAlive: Boolean
        get() = audioThread?.isLooping() == true

    val isVideoThreadAlive: Boolean
        get() = videoThread?.isLooping() == true


    /**
     * One-shot pause and play requests from seekFrames or auto-loop, consumed by compareAndSet at
     * the end of a loop pass.
     */
    private var pauseRequested = AtomicBoolean(false)
    private var playRequested = AtomicBoolean(false)
    /**
     * Base for the wall-clock play time; reset when playback starts or a frame is pulled, and
     * shifted on play so elapsed time equals videoPosition.
     */
    private var startTime = System.nanoTime()


    @RequiresApi(16)
    open fun releaseSources() {
        audioSource?.release()
        audioSource = null
        videoSource?.release()
        videoSource = null
    }

    /**
     * The return inside withLock leaves the whole function when there is no video thread; the stop
     * flag is set either way.
     */
    @Synchronized
    fun stopVideoThread() {
        threadLock.withLock {
            stopRequested.set(true)
            videoThread?.wakeLoop() ?: return
        }
    }

    /**
     * Does nothing while the video thread still loops, so an audio thread is only started together
     * with a new video thread. If the video thread crashes, the decoder is swapped and decoding
     * restarts.
     */
    @RequiresApi(16)
    fun startDecoding() {
        if (!isVideoThreadAlive) {
            videoThread = TerminableThread("video decoder", videoExtractor).apply {
                setUncaughtExceptionHandler { _, throwable ->
                    Log.e("PESDK-Video-Decoder", "Video thread crashed, retry decoding with other decoder", throwable)
                    recoverFromBrokenDecoder()
                }
                start()
            }


            if (audioEnabled && !isAudioThreadAlive) {
                audioThread = TerminableThread("audio decoder", audioExtractor).apply { start() }
            }


        }
    }


    /**
     * Marks a pending seek, so the loop stops pulling frames and sleeps 30 ms per pass until a new
     * state clears it.
     */
    @RequiresApi(16)
    open fun flushDecoder() {
        videoSource?.run {
            decoderState = VideoDecoderState.obtainCopy(decoderState).apply {
                frameInterval = 30
                pendingSeek = true
            }
            requestStopIfNeeded()
        }
    }

    /**
     * Steps the loop once, unless a stop has already been requested.
     */
    @WorkerThread
    fun pauseVideoThread() {
        threadLock.withLock {
            videoThread?.apply {
                if (!stopRequested.get())
                    stepLoop()
            } ?: return
        }
    }


    /**
     * Returns playing as read after the stop request, which stopVideoThread itself does not
     * change.
     */
    open fun pauseIfPlaying(): Boolean {
        if (playing) {
            frameWaiter.isIdle = false
            stopVideoThread()
            frameWaiter.notifyIfIdle()
        }
        return playing
    }


    /**
     * Wakes the video loop when the state needs its attention: ready playback, pending seek, end
     * of stream, or a queued seek (nextSeekTime >= 0). A fresh state has ready = true, so this
     * usually fires.
     */
    fun requestStopIfNeeded() {
        threadLock.withLock {
            val decoderState = decoderState
            val shouldStop = decoderState.ready ||
                    decoderState.pendingSeek ||
                    decoderState.endOfStream ||
                    decoderState.nextSeekTime >= 0

            if (shouldStop) {
                stopRequested.set(true)
                videoThread?.wakeLoop() ?: return
            }
        }
    }

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        onFrameAvailableCallback?.invoke(this)
    }


    /**
     * Source release is deferred to the threads' termination callbacks; the locals keep the
     * sources reachable after the fields are cleared.
     */
    override fun onRelease() {
        surfaceTexture?.setOnFrameAvailableListener(null)

        val videoSource = videoSource
        val audioSource = audioSource

        audioThread?.setOnTerminated { audioSource?.release() }
        audioThread = null
        videoThread?.setOnTerminated { videoSource?.release() }
        videoThread = null
        this.videoSource = null
        this.audioSource = null

        super.onRelease()
    }

    @RequiresApi(16)
    private fun recoverFromBrokenDecoder() {
        videoSource?.swapBrokenDecoder()
        startDecoding()
    }

    /**
     * Picks the clock in priority order, for example with audio on and no seek pending, the audio
     * track's play time wins over nanoTime() - startTime.
     */
    fun getCurrentPlayTime(): Long {
        val audioSource = audioSource

        return when {
            isRealTimeSyncing -> videoTime
            decoderState.pendingSeek -> decoderState.lastFrameTime
            audioEnabled && audioSource != null -> audioSource.playTimeInNanoseconds
            else -> System.nanoTime() - this.startTime
        }
    }


    val isRealTimeSyncing: Boolean
        get() = realTimeSync && decoderState.ready

    /**
     * Decoding can only start once a video source is set and API 16 or later is available.
     */
    override fun attachTexture(id: Int) {
        super.attachTexture(id)

        if (videoSource != null && Build.VERSION.SDK_INT >= 16) {
            startDecoding()
        }

        surfaceTexture?.setOnFrameAvailableListener(this)
    }

    /**
     * Ignored without an audio source; enabling output also starts the audio thread.
     */
    fun setAudioPlayAsOutput(playAsOutput: Boolean) {
        if (audioSource != null) {
            setAudioEnabled(playAsOutput)
            audioPlayAsOutput = playAsOutput
        }
    }


    /**
     * Body of the video decoder thread. It waits for a surface, then loops on seek, pull, latch
     * and wait until the ThreadLoop stops or playing becomes false.
     */
    inner class DoExtractVideoFrames : (ThreadLoop) -> Unit {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        override fun invoke(loop: ThreadLoop) {
            // Without a source the thread ends at once.
            val videoSource = videoSource ?: return
            setSize(videoSource.width, videoSource.height)
            @Suppress("JoinDeclarationAndAssignment")
            var framePresentationTime: Long
            var surface: Surface?
            loopVideo@ while (true) {
                // Polls every 1 ms, restarting the outer loop until the texture has a surface.
                surface = null
                // Wait for a surface
                while (loop.isLooping && surface == null) {
                    surface = this@GlVideoTexture.surface
                    if (surface == null) {
                        Thread.sleep(1)
                        continue@loopVideo
                    }
                }

                playing = true
                startTime = System.nanoTime()

                while (loop.isLooping) {
                    if (!playing) {
                        return
                    }

                    // Reassigned each pass, so a surface that changes between passes is picked up.
                    val surfacePtr = this@GlVideoTexture.surface ?: return
                    videoSource.setSurface(surfacePtr)


                    // Read once per pass, so a state swapped in by a caller takes effect on the
                    // next pass.
                    val state = decoderState
                    val lastFrameTime = videoTime
                    // True when the state is neither ready nor pending a seek, which is the
                    // single-frame mode set up by seekTo.
                    val readyOrPendingSeek = !state.ready && !state.pendingSeek
                    val seekTime = state.nextSeekTime

                    // Clears the seek so it is applied only once; at end of stream it is kept and
                    // applied again.
                    if (!state.endOfStream) {
                        // Reset
                        state.nextSeekTime = -1
                    }

                    // Times are nanoseconds and sources take microseconds, for example
                    // 2_000_000_000 ns is passed as 2_000_000.
                    if (seekTime >= 0L) {
                        state.lastFrameTime = seekTime

                        decoderLock.withLock {
                            videoSource.seekTo(seekTime / 1000, 0)
                            audioSource?.seekTo(seekTime / 1000, 0)
                        }
                    }


                    // Frames are pulled only from a running decoder, and only when no seek is
                    // pending, at end of stream, or right after a seek was issued.
                    if (videoSource.isDecoderRunning && (state.pendingSeek.not() || state.endOfStream || seekTime >= 0L)) {
                        var frameInserted = -1L

                        // Frame window from seekTarget to frameTimeOrZero. While syncing, the
                        // lower bound is raised to two frame durations before videoTime. At 30 fps
                        // and videoTime 1 s, that is about 933 ms.
                        var minFrameTime: Long = state.seekTarget
                        var maxFrameTime: Long = state.frameTimeOrZero
                        if (isRealTimeSyncing) {
                            minFrameTime = minFrameTime.coerceAtLeast(lastFrameTime - videoSource.framesDurationInNanoseconds(2))
                        }

                        // The callback records the pulled frame's time in ns and whether it was a
                        // key frame, which is only detectable on API 21+. The call's return value
                        // becomes the new startTime.
                        startTime = videoSource.pullNextFrame(minFrameTime / 1000, maxFrameTime / 1000, { info ->
                            state.keyFrameSync = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                                    (info.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0)

                            frameInserted = info.presentationTimeUs * 1000
                        })


                        // In single-frame mode, getting no frame ends the thread and marks the
                        // frame waiter idle.
                        if (readyOrPendingSeek) {
                            if (frameInserted < 0L) {
                                playing = false
                                frameWaiter.isIdle = true
                                return
                            }
                        }

                        // Latches the pulled frame into the texture before it is timed.
                        updateTexImage()
                        framePresentationTime = frameInserted
                        frameTime = framePresentationTime


                        // A false result means the frame is not due yet. Without sync it just
                        // retries. With sync, the window shrinks to two frame durations around
                        // videoTime. For example, with videoTime 5 s and a frame at 4.8 s, min
                        // rises to about 4.93 s, so a seek to 5 s is queued and the wait ends.
                        while (loop.isLooping) {
                            if (!waitUntilFrameDue(decoderState, framePresentationTime)) {
                                if (!isRealTimeSyncing) {
                                    continue
                                }
                                val frameDuration = videoSource.framesDurationInNanoseconds(2)
                                val lastFrameTime = videoTime
                                val lowerBound = lastFrameTime - frameDuration
                                val upperBound = lastFrameTime + frameDuration
                                minFrameTime = minFrameTime.coerceAtLeast(lowerBound)
                                maxFrameTime = maxFrameTime.coerceAtMost(upperBound)

                                if (minFrameTime > framePresentationTime ||
                                    maxFrameTime < framePresentationTime) {

                                    decoderState.nextSeekTime = lastFrameTime
                                } else {
                                    continue
                                }
                            }
                            break
                        }

                        // If no frame time is known (for example -1), the range end frameTime is
                        // used instead.
                        val framePresentationTimeOrNull: Long? = if (framePresentationTime > 0L) framePresentationTime else null
                        state.lastFrameTime = framePresentationTimeOrNull ?: state.frameTime
                        // When playback has stopped in ready mode, both sources rewind to the
                        // range start. Auto-loop then requests play on this same pass.
                        if (state.ready) {
                            if (!playing) {
                                decoderLock.withLock {
                                    videoSource.seekTo(state.videoPosition / 1000, 0)
                                    audioSource?.seekTo(state.videoPosition / 1000, 0)
                                }
                                if (state.autoLoop) {
                                    playRequested.set(true)
                                    state.lastFrameTime = state.videoPosition
                                } else {
                                    state.lastFrameTime = state.frameTime
                                }
                            }
                        } else {
                            // Not ready: a single seek frame has been pushed
                            frameWaiter.isIdle = true
                        }

                    } else {
                        // Sleeps frameInterval milliseconds instead of pulling when frames are not
                        // wanted.
                        if (state.frameInterval != 0L) {
                            Thread.sleep(state.frameInterval)
                        }
                    }


                    if (pauseRequested.compareAndSet(true, false)) {
                        decoderLock.withLock {
                            videoSource.pause()
                            audioSource?.pause()
                        }
                    }
                    if (playRequested.compareAndSet(true, false)) {
                        // Backdates startTime so the wall clock reads videoPosition at once; for
                        // videoPosition 2 s it reports 2 s immediately.
                        startTime = System.nanoTime() - state.videoPosition
                        playing = true

                        decoderLock.withLock {
                            videoSource.play()
                            audioSource?.play()
                        }
                    }

                    // Waits up to one second unless the loop disallows waiting; interruption just
                    // ends the wait early.
                    synchronized(loop.monitor) {
                        if (loop.isLooping && loop.waitAllowed) {
                            try {
                                (loop.monitor as java.lang.Object).wait(1000)
                            } catch (e: InterruptedException) {
                            }

                        }
                    }
                }

                // The audio thread is terminated synchronously before the video thread finishes.
                audioThread?.terminateSync()
                break@loopVideo
            }
        }
    }


    /**
     * Body of the audio thread. It keeps filling the audio track buffer while audio is enabled,
     * decoding only when playing with no pending seek or end of stream.
     */
    inner class AudioDecodeLoop : (ThreadLoop) -> Unit {

        override fun invoke(loop: ThreadLoop) {
            if (audioSource == null) {
                return
            }

            // A local copy, so the loop keeps using one source even if the field is replaced.
            val audioSource = this@GlVideoTexture.audioSource ?: return

            while (loop.isLooping && audioEnabled) {
                // The same lock as seeks, play and pause, so buffer filling never runs in the
                // middle of one.
                decoderLock.withLock {
                    val state = decoderState
                    if (!state.pendingSeek &&
                        !state.endOfStream &&
                        playing &&
                        audioSource.isDecoderRunning
                    ) {
                        val frameTime = state.frameTimeOrZero

                        audioSource.fillAudioTrackBuffer(0,
                            frameTime)
                    }
                }
            }
        }
    }

    /**
     * Returns true right away while a seek, pending seek or end of stream is in play. In ready
     * mode it sleeps at most 10 ms toward the frame, then returns false while the clock is still
     * behind. For example, a frame at 1.050 s with the clock at 1.000 s sleeps 10 ms and returns
     * false. In single-frame mode, once the frame reaches presentationTime it steps the loop and
     * returns whether a stop was pending, clearing it.
     */
    @WorkerThread
    private fun waitUntilFrameDue(state: VideoDecoderState, frameTime: Long): Boolean {
        if (state.nextSeekTime < 0L &&
            !state.pendingSeek &&
            !state.endOfStream
        ) {
            if (state.ready) {
                val waitTime = (frameTime - getCurrentPlayTime()) / 1000000
                if (waitTime > 0) {
                    Thread.sleep(waitTime.coerceAtMost(10L))
                }
                if (getCurrentPlayTime() < frameTime) {
                    return false
                }
            } else if (frameTime >= state.presentationTime) {
                pauseVideoThread()
                return stopRequested.compareAndSet(true, false)
            }
        }
        return true
    }


    /**
     * Sets the callback that is invoked whenever the surface texture has a new frame.
     */
    fun setFrameAvailableCallback(callback: ((GlVideoTexture) -> Unit)?) {
        onFrameAvailableCallback = callback
    }

    /**
     * Start and end of playback in nanoseconds, stored as videoPosition and frameTime.
     */
    fun setPlaybackRange(startTime: Long, endTime: Long) {
        decoderState = VideoDecoderState.obtainCopy(decoderState).apply {
            videoPosition = startTime
            frameTime = endTime
        }

        requestStopIfNeeded()
    }


    /**
     * Queues a one-shot seek and marks playback as running.
     */
    @RequiresApi(16)
    open fun setSeekPosition(seekPosition: Long) {
        decoderState = VideoDecoderState.obtainCopy(decoderState).apply {
            nextSeekTime = seekPosition
        }

        requestStopIfNeeded()
        playing = true
    }

    /**
     * Queues a pause or a play, then switches to ready mode. A seek is queued only when the target
     * is outside two frame durations of lastFrameTime. With lastFrameTime 1 s and about 66 ms
     * look-ahead, 1.05 s needs no seek but 2 s does. The target never goes below the range start.
     */
    @RequiresApi(16)
    open fun seekFrames(position: Long, autoPlay: Boolean, autoLoop: Boolean) {
        pauseRequested.set(!autoPlay)
        playRequested.set(autoPlay)

        val videoSource = videoSource ?: return
        // Returns early without a source, after the pause or play request is already queued.
        videoTime = 0L

        if (audioPlayAsOutput) {
            setAudioEnabled(true)
            audioSource?.setPlayAsOutput(true)
        }
        val state = VideoDecoderState.obtainCopy(decoderState)
        state.autoLoop = autoLoop
        state.ready = true
        state.endOfStream = false
        state.pendingSeek = false


        val lookAheadDistance = videoSource.framesDurationInNanoseconds(2)

        if (position >= 0) {
            val firstOKFrameTime = position.coerceAtLeast(state.videoPosition)

            // Only seek if the target lies outside the look-ahead window around the last frame.
            if (firstOKFrameTime - lookAheadDistance > state.lastFrameTime ||
                firstOKFrameTime + lookAheadDistance < state.lastFrameTime
            ) {
                state.nextSeekTime = firstOKFrameTime
                state.lastFrameTime = firstOKFrameTime
            }
        }
        decoderState = state

        requestStopIfNeeded()
        startDecoding()
        startTime = System.nanoTime()
        playing = true
    }

    /**
     * Single-frame mode: the loop shows the frame at the seek target and then pauses, and audio is
     * silenced meanwhile.
     */
    @RequiresApi(16)
    open fun seekTo(position: Long) {
        decoderState = VideoDecoderState.obtainCopy(decoderState).apply {
            ready = false
            nextSeekTime = position
            presentationTime = position
            lastFrameTime = position
            pendingSeek = false
        }

        requestStopIfNeeded()
        setAudioEnabled(false)
        audioSource?.setPlayAsOutput(false)

        if (isTextureAttached()) {
            startDecoding()
        }
    }

    /**
     * A hard stop blocks until both threads end and releases the sources now. Otherwise release
     * waits for the threads' termination. Either way the decoder state is reset to a fresh pooled
     * one.
     */
    @RequiresApi(16)
    open fun stopVideoAndAudioDecoding(hardStop: Boolean = false) {
        decoderLock.withLock {
            playing = false
        }

        frameWaiter.isIdle = false


        val videoSource = videoSource
        val audioSource = audioSource

        if (hardStop) {
            videoThread?.terminateSync()
            videoThread = null
            audioThread?.terminateSync()
            audioThread = null

            videoSource?.release()
            audioSource?.release()
        } else {
            audioThread?.setOnTerminated { audioSource?.release() }
            audioThread = null
            videoThread?.setOnTerminated { videoSource?.release() }
            videoThread = null
        }
        decoderLock.withLock {
            frameWaiter.isIdle = false
            playing = false
        }

        decoderState = VideoDecoderState.obtain()
    }

    /**
     * Stops everything synchronously first. The audio source stays null if creating it throws or
     * the video has no audio track.
     */
    @RequiresApi(16)
    open fun setDataSource(videoSource: VideoSource, playAsOutput: Boolean) {
        stopVideoAndAudioDecoding(true)
        this.videoSource = videoSource

        var audioSource: AudioSource? = null
        try {
            audioSource = AudioSource.create(videoSource).apply {
                setPlayAsOutput(playAsOutput)
            }
            if (!audioSource.hasAudio()) {
                audioSource = null
            }
        } catch (e: Exception) {
        }

        this.audioSource = audioSource
        val setAudioPlay = playAsOutput && audioSource != null
        setAudioPlayAsOutput(setAudioPlay)


        if (isTextureAttached()) {
            startDecoding()
        }
    }

    /**
     * Enabling from off starts the thread if none loops. The thread is terminated here only when
     * audio was already off; turning it off just clears the flag, which ends AudioDecodeLoop's
     * loop.
     */
    fun setAudioEnabled(enabled: Boolean) {
        if (enabled && !audioEnabled && !isAudioThreadAlive) {
            audioThread = TerminableThread("audio decoder", audioExtractor).apply {
                start()
            }
        }

        if (!enabled && !audioEnabled) {
            audioThread?.terminate()
            audioThread = null
        }

        audioEnabled = enabled
    }


    /**
     * Pooled snapshot of playback and seek settings that the video loop, audio loop and callers
     * share by reference.
     */
    class VideoDecoderState : Poolable {

        var autoLoop = true
        var keyFrameSync = false
        var endOfStream = false
        var ready = true
        /**
         * -1 means no seek is queued.
         */
        var nextSeekTime = -1L
        /**
         * Milliseconds to sleep per idle pass of the video loop.
         */
        var frameInterval = 30L

        var presentationTime = 0L
        var pendingSeek = false
        var videoPosition = 0L
        var frameTime = 0L
        var lastFrameTime = 0L

        /**
         * Lower frame bound: the queued seek while seeking or at end of stream, otherwise the
         * range start.
         */
        val seekTarget: Long
            get() = when {
                pendingSeek -> nextSeekTime
                endOfStream -> nextSeekTime
                else -> videoPosition
            }

        /**
         * Upper frame bound; 0 while seeking or at end of stream.
         */
        val frameTimeOrZero: Long
            get() = if (pendingSeek || endOfStream) 0 else frameTime

        override var pooledNext: Poolable? = null

        override fun recycle() {
            recycle(this)
        }

        /**
         * Copies all eleven settings but not the pool link.
         */
        fun copyFrom(decoderState: VideoDecoderState) {
            autoLoop = decoderState.autoLoop
            keyFrameSync = decoderState.keyFrameSync
            endOfStream = decoderState.endOfStream
            ready = decoderState.ready
            nextSeekTime = decoderState.nextSeekTime
            frameInterval = decoderState.frameInterval
            presentationTime = decoderState.presentationTime
            pendingSeek = decoderState.pendingSeek
            videoPosition = decoderState.videoPosition
            frameTime = decoderState.frameTime
            lastFrameTime = decoderState.lastFrameTime
        }


        /**
         * obtainCopy overwrites every setting of the pooled object, so values from its earlier use
         * do not carry over.
         */
        companion object : ObjectPool<VideoDecoderState>(5, ::VideoDecoderState) {
            fun obtainCopy(decoderState: VideoDecoderState): VideoDecoderState {
                return VideoDecoderState.obtain().apply {
                    copyFrom(decoderState)
                }
            }
        }
    }

}
