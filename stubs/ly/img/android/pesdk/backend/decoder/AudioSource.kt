/*
 * Stand-in for the photo editor engine (no registry serves it): the audio track of a media file,
 * read with the platform's MediaExtractor, decoded with its MediaCodec and played through an
 * AudioTrack.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.AudioFormat
import android.media.AudioTrack
import android.media.MediaFormat
import android.net.Uri
import java.nio.ByteOrder

/**
 * The first audio track of a media file: its format, and its sound decoded chunk by chunk into an
 * AudioTrack while it plays as output. Times are in nanoseconds, or microseconds where the platform
 * counts them so.
 */
class AudioSource private constructor(internal val decoder: TrackDecoder) {
    private val format: MediaFormat
        get() = decoder.format ?: MediaFormat()

    private var track: AudioTrack? = null
    private var playAsOutput = false
    private var seekTime = 0L
    private var headAtSeek = 0
    private var decodedTime = 0L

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

    val isDecoderRunning: Boolean
        get() = decoder.isRunning

    /** Where playing has got to: the track's play head while it plays as output, else the last chunk decoded. */
    val playTimeInNanoseconds: Long
        get() = track?.let { seekTime + (it.playbackHeadPosition - headAtSeek) * 1_000_000_000L / sampleRate }
            ?: decodedTime

    fun hasAudio(): Boolean = decoder.format != null

    /** Whether the sound goes to the speaker; when not, it is decoded and dropped. */
    fun setPlayAsOutput(playAsOutput: Boolean) {
        this.playAsOutput = playAsOutput
        if (!playAsOutput) {
            track?.release()
            track = null
        }
    }

    fun play() {
        if (!decoder.isStarted) decoder.start(null)
        if (playAsOutput && track == null) {
            track = AudioTrack.Builder()
                .setAudioFormat(AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMode)
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build())
                .setBufferSizeInBytes(AudioTrack.getMinBufferSize(sampleRate, channelMode, AudioFormat.ENCODING_PCM_16BIT))
                .setTransferMode(AudioTrack.MODE_STREAM)
                .build()
            headAtSeek = 0
        }
        track?.play()
    }

    fun pause() {
        track?.pause()
    }

    fun seekTo(timeUs: Long, mode: Int) {
        decoder.seekTo(timeUs, mode)
        track?.let {
            it.pause()
            it.flush()
            headAtSeek = it.playbackHeadPosition
        }
        seekTime = timeUs * 1000
        decodedTime = seekTime
    }

    /** Decodes the next chunk between [fromTime] and [toTime] (0: the end) into the AudioTrack. */
    fun fillAudioTrackBuffer(fromTime: Long, toTime: Long) {
        decoder.pullNext(fromTime / 1000, toTime / 1000, false) { info, buffer ->
            decodedTime = info.presentationTimeUs * 1000
            track?.write(buffer, info.size, AudioTrack.WRITE_BLOCKING)
        }
    }

    fun release() {
        track?.release()
        track = null
        decoder.release()
    }

    companion object {
        /** The byte order of the 16-bit PCM samples the decoders give and the encoders take. */
        @JvmField
        val PCM_BYTE_ORDER: ByteOrder = ByteOrder.nativeOrder()

        /** The audio of [uri], or null when it has no audio track. */
        @JvmStatic
        fun create(uri: Uri): AudioSource? {
            val source = AudioSource(TrackDecoder(uri, "audio/"))
            if (!source.hasAudio()) {
                source.release()
                return null
            }
            return source
        }

        /** The audio of the file [videoSource] plays; [hasAudio] tells whether there is any. */
        @JvmStatic
        fun create(videoSource: VideoSource): AudioSource = AudioSource(TrackDecoder(videoSource.decoder.uri, "audio/"))
    }
}
