/*
 * Stand-in for the photo editor engine (no registry serves it): an encoder over the platform's
 * MediaCodec.
 */
package com.renratro.android.obfuscated

import android.media.MediaCodec
import android.media.MediaFormat

/** An encoder for [format] (its KEY_MIME names the type), configured with it. */
class MediaEncoderCodec(private val format: MediaFormat) {
    val native: MediaCodec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME)!!).apply {
        configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
    }

    fun getFormat(): MediaFormat = format

    fun start() = native.start()

    fun stop() = native.stop()

    fun release() = native.release()

    fun dequeueInputBuffer(timeoutUs: Long): Int = native.dequeueInputBuffer(timeoutUs)

    fun queueInputBuffer(index: Int, offset: Int, size: Int, presentationTimeUs: Long, flags: Int) =
        native.queueInputBuffer(index, offset, size, presentationTimeUs, flags)

    fun dequeueOutputBuffer(info: MediaCodec.BufferInfo, timeoutUs: Long): Int = native.dequeueOutputBuffer(info, timeoutUs)

    fun releaseOutputBuffer(index: Int, render: Boolean) = native.releaseOutputBuffer(index, render)

    /** Ends the input with an empty end-of-stream buffer (the codec's own call serves surface input only). */
    fun signalEndOfInputStream() {
        val index = native.dequeueInputBuffer(END_OF_STREAM_TIMEOUT_US)
        if (index < 0) throw IllegalStateException("no input buffer free for the end of stream")
        native.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
    }

    private companion object {
        const val END_OF_STREAM_TIMEOUT_US = 500_000L
    }
}
