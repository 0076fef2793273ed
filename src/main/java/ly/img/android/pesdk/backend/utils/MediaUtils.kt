/*
 * Builds audio MediaFormats and searches for an AAC encoder that will accept some version of a
 * requested format. toMediaFormat copies an AudioSource's sample rate, channel count, channel mode
 * and bit rate into integer keys. configureMatchingEncoderFor treats each entry of fallbackRules
 * as one digit of a mixed-radix counter. A digit value of -1 takes the requested format's own
 * value, and higher values take the listed fallbacks. It counts through every combination,
 * building a format for each, until MediaCodec configures an AAC encoder without throwing.
 */
package ly.img.android.pesdk.backend.utils

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaFormat.KEY_BIT_RATE
import android.media.MediaFormat.KEY_CHANNEL_COUNT
import android.media.MediaFormat.KEY_CHANNEL_MASK
import android.media.MediaFormat.KEY_MAX_INPUT_SIZE
import android.media.MediaFormat.KEY_MIME
import android.media.MediaFormat.KEY_SAMPLE_RATE
import android.os.Build
import androidx.annotation.RequiresApi
import kotlin.reflect.KClass
import ly.img.android.pesdk.backend.decoder.AudioSource

object MediaUtils {

    object Audio {
        /**
         * Value type of a format key and the values to try for it, in order.
         */
        class AutoFallbackRule constructor(val type: KClass<*>, vararg val fallbacks: Any?)

        /**
         * Order matters here, because the first rule is the fastest-changing digit. With 1, 2, 2,
         * 1 and 1 fallbacks, the rules have 2, 3, 3, 2 and 2 choices, so there are 72
         * combinations.
         */
        private val fallbackRules = arrayOf(
                "mime" to AutoFallbackRule(String::class, MediaFormat.MIMETYPE_AUDIO_AAC),
                "sample-rate" to AutoFallbackRule(Int::class, 48000, 44100),
                "channel-count" to AutoFallbackRule(Int::class, 2, 1),
                "channel-mask" to AutoFallbackRule(Int::class, null),
                "bitrate" to AutoFallbackRule(Int::class, 128000)
        )

        /**
         * Only these four integer keys are set; the format gets no mime key here.
         */
        fun toMediaFormat(audioSource: AudioSource): MediaFormat = MediaFormat().also { format ->
            format.setInteger(KEY_SAMPLE_RATE, audioSource.sampleRate)
            format.setInteger(KEY_CHANNEL_COUNT, audioSource.channelCount)
            format.setInteger(KEY_CHANNEL_MASK, audioSource.channelMode)
            format.setInteger(KEY_BIT_RATE, audioSource.bitRate)
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        fun configureMatchingEncoderFor(bestAudioFormat: MediaFormat): MediaCodec {
            fun getNumberOfFallbacks(index: Int) = fallbackRules[index].second.fallbacks.size

            /**
             * get the Rule value iteration via number
             *
             * @param number
             * @param index
             * @return iteration of value, -1 for the value of bestAudioFormat
             */
            fun getRuleValue(number: Int, index: Int): Int {
                // Example: number 5 at index 1 gives perIgnore 2 and perUndefined 3, so (5/2)%3 =
                // 2, which is returned as 1 and selects 44100 for sample-rate.
                val perUndefined = getNumberOfFallbacks(index) + 1
                var perIgnore = 1
                for (i in 0 until index) {
                    perIgnore *= getNumberOfFallbacks(i) + 1
                }

                val value = (number / perIgnore) % perUndefined

                return value - 1
            }

            run {
                // Every combination of fallback values is tried until an encoder accepts the format.
                var fullSetCountDown = 1
                for (index in fallbackRules.indices) {
                    fullSetCountDown *= getNumberOfFallbacks(index) + 1
                }

                // Number 0 decodes to -1 for every rule, so the first format tried uses only
                // bestAudioFormat's values.
                for (number in 0 until fullSetCountDown) {
                    try {
                        val format = MediaFormat()

                        for (index in fallbackRules.indices) {
                            val (key, rule) = fallbackRules[index]
                            val iteration = getRuleValue(number, index)

                            // Only String and Int rule types are handled, and the type decides
                            // which MediaFormat getter and setter are used.
                            when (rule.type) {
                                String::class -> {
                                    val value = when (iteration) {
                                        -1 -> bestAudioFormat.getString(key)
                                        else -> rule.fallbacks[iteration]
                                    }
                                    // A null fallback, as for channel-mask, leaves the key out of
                                    // the format entirely.
                                    if (value != null) {
                                        format.setString(key, value as String)
                                    }
                                }
                                Int::class -> {
                                    val value = when (iteration) {
                                        -1 -> bestAudioFormat.getInteger(key)
                                        else -> rule.fallbacks[iteration]
                                    }

                                    if (value != null) {
                                        format.setInteger(key, value as Int)
                                    }
                                }
                                else -> {
                                    throw NotImplementedError("AutoFallbackRule type is not implemented.")
                                }
                            }
                        }

                        // These are set after the loop, so every tried format ends with the AAC
                        // mime and a 32768 max input size whatever the rules produced.
                        format.setString(KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC)
                        format.setInteger(KEY_MAX_INPUT_SIZE, 32768)


                        val encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
                        try {
                            encoder.configure(format, null, null,
                                    MediaCodec.CONFIGURE_FLAG_ENCODE)
                        } catch (e: Exception) {
                            // The codec is released before rethrowing so a failed attempt does not
                            // keep holding it; the outer catch then moves on to the next number.
                            encoder.release()
                            throw e
                        }

                        return encoder
                    } catch (e: Exception) {
                        // Try the next combination.
                    }
                }
            }
            // This is reached only after every combination failed to build or configure.
            throw IllegalStateException("AudioEncoder not supported")
        }
    }
}
