/*
 * Mixes several 16-bit PCM sources into one streaming AudioTrack at this instance's sample rate.
 * Each Track takes SampleInfo chunks from a small queue and keeps two of them in a pair of slots,
 * so reads can run past the end of one chunk and step into the next. fillBuffer resamples a track
 * to the mixer rate. The mixer loop runs only while it is looping and at least one track exists;
 * it first calls play() on the AudioTrack and then starts the thread. Under a read lock it merges
 * one buffer per track into a result with mix, then writes the result out.
 */
package ly.img.android.pesdk.backend.encoder

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import com.renratro.android.obfuscated.NumberClamp
import com.renratro.android.obfuscated.ThreadLoop
import com.renratro.android.obfuscated.TimeUtils
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.pesdk.utils.SingletonReference
import ly.img.android.pesdk.utils.TerminableThread

class MultiAudio(
    val sampleRate: Int = 48000
) {

    enum class State(val value: Int) {
        PAUSED(AudioTrack.PLAYSTATE_PAUSED),
        PLAYING(AudioTrack.PLAYSTATE_PLAYING),
        STOPPED(AudioTrack.PLAYSTATE_STOPPED);

        companion object
    }

    /**
     * A negative presentationTimeUs marks the silent fallback chunk, which readSample skips when
     * it checks the time.
     */
    data class SampleInfo(val samples: ShortArray, val presentationTimeUs: Long) {
        val sampleCount: Int
            get() = samples.size

        fun getSample(index: Int): Short = samples[index]
    }


    private val minBufferSize =
        AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)

    inner class Track(var sampleRate: Int) {

        // Delegates to sampleRate, so setting playbackRate changes the source rate that fillBuffer
        // resamples from.
        var playbackRate: Int by this::sampleRate

        val minBufferSize =
            AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT)

        val queue = LinkedBlockingQueue<MultiAudio.SampleInfo>(5)

        // Both slots start with a one-sample silent chunk, so reads before any data arrives return
        // 0.
        var fallback = MultiAudio.SampleInfo(shortArrayOf(0), -1)
        val buffers = arrayOf(fallback, fallback)

        var timeGainTreshold = minBufferSize * TimeUtils.convert(
            1,
            TimeUnit.SECONDS,
            TimeUnit.NANOSECONDS
        ) / sampleRate

        // offset is the slot index that relative index 0 maps to; position is the last absolute
        // index that was read.
        var offset = 0
        var bufferIndex = 0
        var position = -1
        var muted = false

        // A negative absolute index reads from the tail of the other slot; for example, offset -2
        // with index 0 returns that chunk's sample at sampleCount - 2.
        fun readSample(index: Int): Short {
            var absolutPosition = offset + index
            if (absolutPosition < 0) {
                val buffer = buffers[(bufferIndex + 1) % 2]
                return buffer.getSample(buffer.sampleCount + absolutPosition)
            } else {
                var buffer = buffers[bufferIndex]
                // Once the index passes the current chunk, offset moves back by that chunk's
                // length and the other slot is refilled. The poll waits only 1 ns, and an empty
                // queue gives the silent fallback, so a slow producer yields zeros instead of
                // stalling the mixer.
                while (absolutPosition >= buffer.sampleCount) {
                    offset -= buffer.sampleCount
                    bufferIndex = (bufferIndex + 1) % 2

                    buffers[bufferIndex] = queue.poll(1, TimeUnit.NANOSECONDS) ?: fallback

                    buffer = buffers[bufferIndex]

                    if (buffer.presentationTimeUs >= 0) {
                        val diff = buffer.presentationTimeUs - System.nanoTime()
                    }
                    absolutPosition = offset + index
                }
                position = absolutPosition
                return buffer.getSample(position)
            }
        }

        // Linear interpolation: rateDiff = source / target. For 44100 to 48000, i = 3 gives offset
        // 2.75625, so samples 2 and 3 are blended with weight 0.75625 on sample 3.
        fun fillBuffer(buffer: ShortArray, targetRate: Int): Boolean {
            savePosition()
            val ask = buffer.size
            val rateDiff = sampleRate.toFloat() / targetRate

            for (i in 0 until ask) {
                buffer[i] = if (rateDiff == 1f)
                    readSample(i)
                else {
                    val offset = i * rateDiff
                    val valueA = readSample(offset.toInt()).toFloat()
                    val offsetB = ceil(offset.toDouble())
                    val valueB = readSample(offsetB.toInt()).toFloat()

                    val nearFactor = (offset - floor(offset.toDouble())).toFloat()

                    (valueA * (1 - nearFactor) + valueB * nearFactor).toInt().toShort()
                }
                // Muting still reads the samples, so a muted track keeps advancing.
                if (muted) buffer[i] = 0
            }
            return true
        }

        fun savePosition() {
            offset = position + 1
        }
    }


    internal val audioTrack = AudioTrack(
        AudioManager.STREAM_MUSIC,
        sampleRate, AudioFormat.CHANNEL_OUT_STEREO,
        AudioFormat.ENCODING_PCM_16BIT,
        minBufferSize, AudioTrack.MODE_STREAM
    )

    private val tracks = HashSet<Track>()


    private var mixerThread by SingletonReference {
        val thread = TerminableThread("audio mixer", mixerRunnable)
        audioTrack.play()
        thread.start()
        thread
    }
    private val lock = ReentrantReadWriteLock(true)


    /**
     * getMinBufferSize is in bytes, so half of it is the number of 16-bit shorts. result starts at
     * zero, and mixing into zero returns each sample unchanged.
     */
    private val mixerRunnable = { loop: ThreadLoop ->
        while (loop.isLooping && tracks.size > 0) {
            if (audioTrack.playState == AudioTrack.PLAYSTATE_PLAYING) {
                val result = ShortArray(minBufferSize / 2)
                val buffer = ShortArray(minBufferSize / 2)

                // --- access tracks ---
                lock.read {
                    for (track in tracks) {
                        if (track.fillBuffer(buffer, sampleRate))
                            mix(result, buffer)
                    }
                }
                audioTrack.write(result, 0, result.size)
            }
        }
    }


    companion object {

        // A default instance is created when the class is initialized. It is not kept, so its
        // track is released at once.
        init {
            MultiAudio().audioTrack.release()
        }

        /**
         * Progress fades between a and b. For example, 0.25 scales a by 0.75 and leaves b at full
         * level. Both samples are shifted into 0..65536. If either one is negative, the samples
         * are multiplied; otherwise the code uses 2(a+b) - ab/32768 - 65536. Example: a = b =
         * 16384 gives 57344, which shifts back to 24576.
         */
        fun mixSample(a: Short, b: Short, progress: Float = 0f): Int {
            val aa = 1f - progress
            val ba = 1f + progress


            val aAa = min(aa, 1f)
            val aBa = min(ba, 1f)

            val aInt = (a * aAa).roundToInt() + Short.MAX_VALUE + 1
            val bInt = (b * aBa).roundToInt() + Short.MAX_VALUE + 1

            val result = if (aInt < Short.MAX_VALUE + 1 || bInt < Short.MAX_VALUE + 1) {
                aInt * bInt / (Short.MAX_VALUE + 1)
            } else {
                2 * (aInt + bInt) - (aInt.toLong() * bInt / (Short.MAX_VALUE + 1)).toInt() - (Short.MAX_VALUE + 1) * 2
            }

            // A full-scale result of 65536 is returned as Short.MAX_VALUE.
            if (result == (Short.MAX_VALUE) * 2
                + 2
            ) return Short.MAX_VALUE.toInt()

            return NumberClamp.clamp(result - (Short.MAX_VALUE) - 1,
                Short.MIN_VALUE.toInt(),
                Short.MAX_VALUE.toInt())
        }

        /**
         * Writes into result in place; throws IllegalArgumentException if the array lengths
         * differ.
         */
        fun mix(result: ShortArray, samplesToAdd: ShortArray, progress: Float = 0f) {
            if (result.size != samplesToAdd.size) throw IllegalArgumentException("array size must be equal")
            for (i in result.indices) {
                result[i] = mixSample(result[i], samplesToAdd[i], progress).toShort()
            }
        }
    }

}
