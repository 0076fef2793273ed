/*
 * Turns the video composition's audio into encoded audio. A decode thread reads 16-bit PCM from
 * the clip active at each presentation time, optionally mixes in an overlay track, and queues it
 * into the encoder codec. An encode thread drains the codec's output into the muxer. The two
 * threads share the codec, `currentPresentationTime` and `seekTime`. `seekTime` and the
 * end-of-input flag are changed under `lock`. Callers run `start()`, then repeated `seek()` calls
 * to let input advance, then `signalEndOfInputStream()`, and finally `stop()` to release the
 * codec.
 */
package ly.img.android.pesdk.backend.encoder.video

import android.annotation.TargetApi
import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaCodec
import android.media.MediaFormat
import android.os.Build
import android.util.Log

import androidx.annotation.RequiresApi

import com.renratro.android.obfuscated.Encoder
import com.renratro.android.obfuscated.KeyedCache
import com.renratro.android.obfuscated.MediaEncoderCodec
import com.renratro.android.obfuscated.Muxer
import com.renratro.android.obfuscated.ShortArrayUtil
import com.renratro.android.obfuscated.ThreadLoop
import com.renratro.android.obfuscated.getIntOrDefault

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import kotlin.concurrent.withLock

import ly.img.android.pesdk.backend.decoder.AudioSource
import ly.img.android.pesdk.backend.decoder.media.InputBufferCompat
import ly.img.android.pesdk.backend.decoder.media.OutputBufferCompat
import ly.img.android.pesdk.backend.encoder.MultiAudio
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.PCMAudioData
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableThread

/**
 * `startOffset` and `endTime` use the same nanosecond timeline as the presentation time.
 * `startOffset` is added to every seek target, and a buffer whose timestamp reaches `endTime` is
 * queued as end of stream.
 */
@RequiresApi(18)
internal class CompositionAudioEncoder(
    private val stateHandler: StateHandler,
    private val muxer: Muxer,
    private val codec: MediaEncoderCodec,
    private val startOffset: Long = 0L,
    private val endTime: Long = Long.MAX_VALUE
) : Encoder {
    private val videoCompositionSettings: VideoCompositionSettings =
        stateHandler.getStateModel(VideoCompositionSettings::class.java)
    private val trimSettings: TrimSettings = stateHandler.getStateModel(TrimSettings::class.java)
    private val audioOverlaySettings: AudioOverlaySettings = stateHandler.getStateModel(AudioOverlaySettings::class.java)

    private var mediaFormat = codec.getFormat()
    /**
     * Stays -1 until the codec reports its output format and `encodeLoop` adds a track for it.
     */
    private var muxerTrackIndex: Int = -1

    private var bufferInfo = MediaCodec.BufferInfo()

    private var sampleRate: Int = mediaFormat.getIntOrDefault(
        MediaFormat.KEY_SAMPLE_RATE,
        CompositionAudioEncoder.defaultSampleRate
    )

    private var channelCount: Int = mediaFormat.getIntOrDefault(
        MediaFormat.KEY_CHANNEL_COUNT,
        CompositionAudioEncoder.defaultChannelCount
    )

    private val channelMask: Int = mediaFormat.getIntOrDefault(
        MediaFormat.KEY_CHANNEL_MASK,
        CompositionAudioEncoder.defaultChannelMask
    )

    /**
     * `getMinBufferSize` reports bytes, so halving it gives the number of 16-bit samples the array
     * holds.
     */
    private var sampleBuffer =
        ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)


    private var overlaySampleBuffer =
        ShortArray(AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT) / 2)
    private var outputEndReached = false
    private var stopRequested = false

    @Volatile
    private var inputEnded = false

    @Volatile
    private var decodeFinished = false

    private var seekTime = 0L
    private var outputBuffers = OutputBufferCompat(codec)
    private val inputBuffers = lazy { InputBufferCompat(codec) }

    private val lock = ReentrantLock()

    private val decodeThread = SingletonReference<TerminableThread> {
        TerminableThread("Decoder " + System.nanoTime()) {
            // The second attempt runs under the lock that seek() and signalEndOfInputStream() also
            // take, so a new seek time or the end flag set between the failed attempt and the
            // wait is seen. The wait is outside the lock, or they could never take it to wake the
            // thread; a wake that comes before the wait ends it at once. Once input has ended and
            // no frame can be decoded, the loop finishes instead of waiting.
            while (it.isLooping && !decodeFinished) {
                // The first attempt runs without the lock, so a producing decoder does not hold up
                // `seek()` callers.
                if (!decodeFrame(seekTime, false)) {
                    val idle = lock.withLock {
                        if (!decodeFrame(seekTime, false)) {
                            if (inputEnded) decodeFinished = true
                            !decodeFinished
                        } else false
                    }
                    if (idle) it.waitForWork()
                }
            }
        }
    }

    private val encodeThread = SingletonReference<TerminableThread> {
        TerminableThread("Encoder " + System.nanoTime()) { encodeLoop(it) }
    }

    init {
        // Registration happens at construction, before any track is added or sample written.
        muxer.register(this)
    }

    /**
     * Each composition frame maps to PCM data built from that frame's audio source;
     * `releaseResources()` clears these entries.
     */
    private val audioSourceCache =
        KeyedCache(videoCompositionSettings.getFrameList()) {
            PCMAudioData(
                AudioSource.create(
                    it.getAudioSource()
                )
            )
        }

    /**
     * Null when no overlay is configured, in which case `decodeFrame` skips all overlay reading
     * and mixing.
     */
    private val overlayAudioData = audioOverlaySettings.audioOverlay?.audioSource?.let {
        PCMAudioData(it)
    }

    /**
     * Starts at `startOffset` and moves to each queued buffer's end time, so decoding resumes
     * where the last buffer stopped.
     */
    private var currentPresentationTime: Long = startOffset


    fun getCompositionStateAt(time: Long) = videoCompositionSettings[time]

    /**
     * The codec is started first because both threads dequeue its buffers as soon as they run.
     */
    fun start() {
        codec.start()
        decodeThread.value.start()
        encodeThread.value.start()
    }

    /**
     * Does nothing if the encode thread was never created. `stopRequested` lets `encodeLoop` exit
     * at its next empty poll, and the codec and cache are released inside the destroy callback.
     */
    fun stop() {
        if (encodeThread.exists()) {
            stopRequested = true
            encodeThread.destroy {
                it.terminateSync(false)
                releaseResources()
            }
        }
    }

    private fun releaseResources() {
        codec.stop()
        codec.release()
        audioSourceCache.clear()
    }


    /**
     * Inserts an end-of-file marker to the input buffer.
     */
    fun signalEndOfInputStream() {
        lock.withLock {
            inputEnded = true
        }
        // The decode thread is torn down before the codec is told input has ended.
        decodeThread.destroy {
            it.terminateSync(false)
        }

        // Skipped once the encoder has already emitted its end-of-stream buffer.
        if (!outputEndReached) {
            try {
                codec.signalEndOfInputStream()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * The decode thread keeps producing input until the presentation time passes this target plus
     * `startOffset`; waking it makes an idle thread re-check at once.
     */
    fun seek(time: Long) {
        lock.withLock {
            seekTime = time
            decodeThread.getIfExists()?.wakeLoop()
        }
    }

    /**
     * Null when no frame covers the time or the cache holds nothing for it; `decodeFrame` then
     * reports no progress.
     */
    fun getPcmAt(time: Long) = audioSourceCache.getOrNull(videoCompositionSettings.getFrameState(time))

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun decodeFrame(untilTime: Long, force: Boolean): Boolean {
        if (outputEndReached)
            return false

        // For example, with `startOffset` at 1,000,000,000 ns and `untilTime` at 500,000,000, the
        // limit is 1,500,000,000. A presentation time of 1,600,000,000 returns false and the
        // thread goes idle.
        val offsetUntilTime = untilTime + startOffset
        // Presentation time at entry; the result is compared against this value, not the updated one.
        val presentationTime = currentPresentationTime
        if (offsetUntilTime < presentationTime)
            return false

        // Checked before dequeuing so that no codec input buffer is taken when no source exists.
        val pcmAudioSource = getPcmAt(presentationTime) ?: return false

        val currentFrameState = getCompositionStateAt(presentationTime)
        val currentOverlay = overlayAudioData

        var failed = false
        try {
            // Waits up to 500,000 µs for a free input buffer; a negative id means none came and
            // nothing is queued.
            var inputBufId = codec.dequeueInputBuffer(TimeUnit.MILLISECONDS.toMicros(500))
            if (inputBufId >= 0) {
                // Viewed as shorts, so `capacity()` counts 16-bit samples, not bytes.
                val inputBuf = getInputBuffer()[inputBufId]?.order(AudioSource.PCM_BYTE_ORDER)?.asShortBuffer()
                if (inputBuf != null) {
                    inputBuf.clear()
                    // Stays -1 when no frame state exists, which turns this buffer into end of
                    // stream.
                    var pts = -1L
                    val sampleSize = inputBuf.capacity()
                    if (currentFrameState != null) {
                        val currentPositionInFile =
                            currentFrameState.getSourceTime(presentationTime)
                        // `sampleBuffer` is reused when its size matches the input buffer.
                        // Otherwise a new array of that size is made and passed to
                        // `ShortArrayUtil.fill` with the field reference.
                        val avBuffer = sampleBuffer.takeIf { it.size == sampleSize } ?: ShortArray(sampleSize).also {
                            ShortArrayUtil.fill(
                                it,
                                ::sampleBuffer
                            )
                        }
                        val overlayBuffer1: ShortArray? = if (currentOverlay != null) {
                            overlaySampleBuffer.takeIf { it.size == sampleSize } ?: ShortArray(sampleSize).also {
                                ShortArrayUtil.fill(
                                    it,
                                    ::overlaySampleBuffer
                                )
                            }
                        } else null


                        if (currentOverlay != null) {
                            // The overlay is read at the presentation time shifted back by the
                            // trim start and forward by the overlay's own start.
                            currentOverlay.readSamples(
                                overlayBuffer1!!,
                                presentationTime - trimSettings.getTrimStart() + audioOverlaySettings.startInNanoseconds,
                                sampleRate,
                                channelCount
                            )
                        }
                        val audioSize =
                            pcmAudioSource.readSamples(avBuffer, currentPositionInFile, sampleRate, channelCount)

                        if (overlayBuffer1 != null) {
                            // Mixing writes into `avBuffer`, which is then copied into the codec
                            // input.
                            MultiAudio.mix(avBuffer, overlayBuffer1, audioOverlaySettings.getAudioLevel())
                        }

                        inputBuf.put(avBuffer).position(0)
                        pts = currentFrameState.toGlobalTime(audioSize)
                    }
                    // With the default `endTime` of `Long.MAX_VALUE`, only a pts of -1 ends the
                    // stream. A finite `endTime` also ends it once pts reaches that value.
                    val flags: Int = if (pts < endTime && pts >= 0L) 0 else {
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM
                    }

                    // The timestamp has `startOffset` removed and is converted from ns to µs. For
                    // example, (1,500,000,000 − 1,000,000,000) ns gives 500,000 µs.
                    codec.queueInputBuffer(
                        inputBufId,
                        0,
                        sampleBuffer.size * 2,
                        TimeUnit.MICROSECONDS.convert(presentationTime - startOffset, TimeUnit.NANOSECONDS),
                        flags
                    )

                    // The next call reads from this time, so consecutive buffers continue one
                    // after another.
                    currentPresentationTime = pts
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            failed = true
        }
        // Progress is judged from the entry time, so a call that queued nothing without an error
        // still returns true while that time is before the offset until-time.
        val didChange = !failed && presentationTime < offsetUntilTime
        // Only a forced call turns the lack of progress into an end-of-input signal to the codec.
        if (force && !didChange) {
            codec.signalEndOfInputStream()
        }
        return didChange
    }

    private fun encodeLoop(it: ThreadLoop) {
        while (it.isLooping && !outputEndReached) {
            // Once a track exists but the muxer has not started, the loop polls every 1 ms without
            // draining, so no sample is written before the muxer starts.
            if (!muxer.isStarted && muxerTrackIndex != -1) {
                Thread.sleep(1L)
                continue
            }

            // A zero timeout makes this a non-blocking poll, so the loop spins while the codec has
            // nothing ready.
            val decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 0)


            if (decoderStatus >= 0) {
                val encodedData: ByteBuffer = outputBuffers[decoderStatus]
                    ?: throw RuntimeException("EncoderOutputBuffer $decoderStatus was null.")

                var doRender = bufferInfo.presentationTimeUs

                // Codec-config buffers are not written, since the muxer gets that data through the
                // format passed to `addTrack`. Empty buffers are skipped too.
                if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG == 0 && bufferInfo.size != 0) {
                    encodedData.position(bufferInfo.offset)
                    encodedData.limit(bufferInfo.offset + bufferInfo.size)
                    muxer.writeSampleData(muxerTrackIndex, encodedData, bufferInfo)
                }

                // Released after writing, because the muxer reads `encodedData` directly from the
                // codec's buffer.
                codec.releaseOutputBuffer(decoderStatus, false)

                // The end-of-stream flag on an output buffer ends the loop.
                outputEndReached = bufferInfo.flags.and(MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0

            } else {
                if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // A stop only takes effect when no output is pending, so buffers already
                    // produced are drained first.
                    if (stopRequested) {
                        it.isLooping = false
                    }
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputBuffers.refresh()
                } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    val newFormat: MediaFormat = codec.native.outputFormat
                    // The track is added with the format the codec actually reports, and its index
                    // is used for every later write.
                    muxerTrackIndex = muxer.addTrack(newFormat)
                } else {
                    Log.w("Encoder", "unexpected result from audioEncoder.dequeueOutputBuffer: $decoderStatus")
                }
            }
        }
    }

    /**
     * The wrapper is created on first use, which happens on the decode thread.
     */
    fun getInputBuffer(): InputBufferCompat = inputBuffers.value

    /**
     * These fallbacks apply when the codec's format lacks a key. They are mutable fields, so
     * changes affect only encoders constructed afterwards.
     */
    companion object {
        @JvmField
        var defaultSampleRate = 44100
        @JvmField
        var defaultChannelCount = 2
        @JvmField
        var defaultChannelMask = AudioFormat.CHANNEL_OUT_STEREO
    }
}
