/*
 * Stand-in for the photo editor engine (no registry serves it): the sound of an audio source as
 * 16-bit PCM samples, decoded with the platform's MediaExtractor and MediaCodec.
 */
package ly.img.android.pesdk.utils

import android.media.AudioFormat
import android.media.MediaExtractor
import ly.img.android.pesdk.backend.decoder.AudioSource

/**
 * Reads the samples of [source] at a time, at the rate and channel count asked for. Times are in
 * nanoseconds of the source file. Decoded samples are kept from the last time read on, so reading
 * on from there decodes only what is new; reading elsewhere seeks.
 */
class PCMAudioData(private val source: AudioSource) {
    private val decoder = source.decoder
    private val sourceRate = source.sampleRate
    private val sourceChannels = source.channelCount

    /** Decoded interleaved samples; the first frame is [bufferStartFrame] of the source. */
    private var buffer = ShortArray(0)
    private var bufferStartFrame = 0L
    private var bufferFrames = 0
    private var ended = false

    /** The source whose sound this is. */
    fun getSource(): AudioSource = source

    /** Starts decoding at [time], so that the next read from there finds the samples. */
    @Synchronized
    fun seekTo(time: Long) {
        seek(time * sourceRate / NANOS_PER_SECOND)
    }

    /**
     * Fills [dest] with the interleaved samples from [time] on, at [sampleRate] with [channelCount]
     * channels (silence past the end of the source). Returns the source time after the samples read.
     */
    @Synchronized
    fun readSamples(dest: ShortArray, time: Long, sampleRate: Int, channelCount: Int): Long {
        val frames = dest.size / channelCount
        val step = sourceRate.toDouble() / sampleRate
        val start = time.toDouble() * sourceRate / NANOS_PER_SECOND
        decodeRange(start.toLong(), (start + frames * step).toLong() + 2)
        for (frame in 0 until frames) {
            val position = start + frame * step - bufferStartFrame
            val index = position.toInt()
            val near = position - index
            for (channel in 0 until channelCount) {
                val sourceChannel = channel * sourceChannels / channelCount
                val a = sampleAt(index, sourceChannel)
                val b = sampleAt(index + 1, sourceChannel)
                dest[frame * channelCount + channel] = (a + (b - a) * near).toInt().toShort()
            }
        }
        return time + frames * NANOS_PER_SECOND / sampleRate
    }

    fun release() {
        source.release()
    }

    private fun sampleAt(frame: Int, channel: Int): Int =
        if (frame < 0 || frame >= bufferFrames) 0 else buffer[frame * sourceChannels + channel].toInt()

    private fun seek(frame: Long) {
        decoder.seekTo(frame * 1_000_000L / sourceRate, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
        bufferFrames = 0
        bufferStartFrame = frame
        ended = false
    }

    /** Makes the buffer hold the source frames from [from] up to [to], as far as the source has them. */
    private fun decodeRange(from: Long, to: Long) {
        if (from < bufferStartFrame || from > bufferStartFrame + bufferFrames + sourceRate) seek(from)
        drop((from - bufferStartFrame).toInt())
        if (!decoder.isStarted) decoder.start(null)
        while (!ended && bufferStartFrame + bufferFrames < to) {
            ended = !decoder.pullNext(0L, 0L, false) { info, bytes ->
                val samples = bytes.order(AudioSource.PCM_BYTE_ORDER).asShortBuffer()
                val frames = samples.remaining() / sourceChannels
                if (bufferFrames == 0) bufferStartFrame = info.presentationTimeUs * sourceRate / 1_000_000L
                if (buffer.size < (bufferFrames + frames) * sourceChannels) {
                    buffer = buffer.copyOf((bufferFrames + frames) * sourceChannels * 2)
                }
                samples.get(buffer, bufferFrames * sourceChannels, frames * sourceChannels)
                bufferFrames += frames
            }
            drop((from - bufferStartFrame).toInt())
        }
    }

    /** Drops the first [frames] frames of the buffer. */
    private fun drop(frames: Int) {
        val count = frames.coerceIn(0, bufferFrames)
        if (count == 0) return
        buffer.copyInto(buffer, 0, count * sourceChannels, bufferFrames * sourceChannels)
        bufferFrames -= count
        bufferStartFrame += count
    }

    companion object {
        private const val NANOS_PER_SECOND = 1_000_000_000L

        /** How long [bytes] bytes of [encoding] samples last at [sampleRate], in nanoseconds. */
        @JvmStatic
        fun durationOf(bytes: Int, sampleRate: Int, encoding: Int): Long {
            val bytesPerSample = when (encoding) {
                AudioFormat.ENCODING_PCM_8BIT -> 1
                AudioFormat.ENCODING_PCM_FLOAT -> 4
                else -> 2
            }
            return bytes.toLong() / bytesPerSample * NANOS_PER_SECOND / sampleRate
        }
    }
}
