/*
 * Stand-in for the photo editor engine (no registry serves it): the audio track of a media file,
 * read with the platform's MediaExtractor.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.AudioFormat
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import com.renratro.android.obfuscated.AppContextHolder

/** The format of the first audio track of a media file. */
class AudioSource private constructor(private val format: MediaFormat) {
    val sampleRate: Int
        get() = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)

    val channelCount: Int
        get() = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)

    /** The channel mask; a file that names none gets the usual one for its channel count. */
    val channelMode: Int
        get() = if (format.containsKey(MediaFormat.KEY_CHANNEL_MASK)) {
            format.getInteger(MediaFormat.KEY_CHANNEL_MASK)
        } else if (channelCount == 1) {
            AudioFormat.CHANNEL_OUT_MONO
        } else {
            AudioFormat.CHANNEL_OUT_STEREO
        }

    /** The bit rate the file names, else that of 16-bit PCM at this rate and channel count. */
    val bitRate: Int
        get() = if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            format.getInteger(MediaFormat.KEY_BIT_RATE)
        } else {
            sampleRate * channelCount * 16
        }

    companion object {
        /** The audio of [uri], or null when it has no audio track. */
        @JvmStatic
        fun create(uri: Uri): AudioSource? {
            val extractor = MediaExtractor()
            try {
                extractor.setDataSource(AppContextHolder.getAppContext(), uri, null)
                for (track in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(track)
                    if (format.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) {
                        return AudioSource(format)
                    }
                }
                return null
            } finally {
                extractor.release()
            }
        }
    }
}
