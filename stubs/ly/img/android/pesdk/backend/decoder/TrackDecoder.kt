/*
 * Part of the photo editor engine's stand-in decoders (no registry serves them): one track of a
 * media file, read with the platform's MediaExtractor and decoded with its MediaCodec.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaCodecList
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import java.io.IOException
import android.view.Surface
import com.renratro.android.obfuscated.AppContextHolder
import java.nio.ByteBuffer

/** The first track of [uri] whose type starts with [mimePrefix]; [format] is null when it has none. */
internal class TrackDecoder(val uri: Uri, mimePrefix: String) {
    private val extractor = MediaExtractor()
    val format: MediaFormat?
    private var codec: MediaCodec? = null
    private var codecName: String? = null
    private val brokenCodecs = mutableSetOf<String>()
    private val info = MediaCodec.BufferInfo()
    private var inputEnded = false
    private var outputEnded = false

    init {
        try {
            extractor.setDataSource(AppContextHolder.getAppContext(), uri, null)
        } catch (e: IOException) {
            // not a media file: no track
        }
        val track = (0 until extractor.trackCount).firstOrNull {
            extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith(mimePrefix) == true
        }
        format = track?.let {
            extractor.selectTrack(it)
            extractor.getTrackFormat(it)
        }
    }

    val isStarted: Boolean
        get() = codec != null

    /** Started and not past the end of the track (or of the range last asked for). */
    val isRunning: Boolean
        get() = codec != null && !outputEnded

    /** Starts a decoder for the track, drawing into [surface] when one is given. */
    fun start(surface: Surface?) {
        val format = format ?: return
        stopCodec()
        val mime = format.getString(MediaFormat.KEY_MIME)!!
        val name = MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.firstOrNull { codecInfo ->
            !codecInfo.isEncoder && codecInfo.name !in brokenCodecs &&
                    codecInfo.supportedTypes.any { it.equals(mime, ignoreCase = true) }
        }?.name
        codec = when {
            name != null -> MediaCodec.createByCodecName(name)
            brokenCodecs.isEmpty() -> MediaCodec.createDecoderByType(mime)
            else -> return
        }.apply {
            configure(format, surface, null, 0)
            start()
            codecName = getName()
        }
        inputEnded = false
        outputEnded = false
    }

    /** Stops the decoder in use and keeps it from being chosen again. */
    fun markBroken() {
        codecName?.let { brokenCodecs.add(it) }
        stopCodec()
    }

    fun seekTo(timeUs: Long, mode: Int) {
        extractor.seekTo(timeUs, mode)
        codec?.flush()
        inputEnded = false
        outputEnded = false
    }

    /**
     * Decodes until a buffer at or after [fromUs] comes out and hands it to [onBuffer], then
     * releases it (to the surface when [render]). Earlier buffers are dropped; a buffer after [toUs]
     * (when above 0) ends the range. Returns false when no buffer came out.
     */
    fun pullNext(fromUs: Long, toUs: Long, render: Boolean, onBuffer: (MediaCodec.BufferInfo, ByteBuffer) -> Unit): Boolean {
        while (true) {
            val codec = codec ?: return false
            if (outputEnded) return false
            if (!inputEnded) {
                val inputIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                if (inputIndex >= 0) {
                    val size = extractor.readSampleData(codec.getInputBuffer(inputIndex)!!, 0)
                    if (size < 0) {
                        codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        inputEnded = true
                    } else {
                        codec.queueInputBuffer(inputIndex, 0, size, extractor.sampleTime, 0)
                        extractor.advance()
                    }
                }
            }
            val outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
            if (outputIndex < 0) continue
            if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputEnded = true
            if (toUs > 0 && info.presentationTimeUs > toUs) {
                outputEnded = true
                codec.releaseOutputBuffer(outputIndex, false)
                return false
            }
            val deliver = info.size > 0 && info.presentationTimeUs >= fromUs
            if (deliver) {
                val buffer = codec.getOutputBuffer(outputIndex)!!
                buffer.position(info.offset)
                buffer.limit(info.offset + info.size)
                onBuffer(info, buffer)
            }
            codec.releaseOutputBuffer(outputIndex, deliver && render)
            if (deliver) return true
        }
    }

    fun release() {
        stopCodec()
        extractor.release()
    }

    private fun stopCodec() {
        codec?.let {
            it.stop()
            it.release()
        }
        codec = null
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
    }
}
