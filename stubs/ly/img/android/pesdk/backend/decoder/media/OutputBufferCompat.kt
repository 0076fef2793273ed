/*
 * Stand-in for the photo editor engine (no registry serves it): the output buffers of a codec.
 */
package ly.img.android.pesdk.backend.decoder.media

import com.renratro.android.obfuscated.MediaEncoderCodec
import java.nio.ByteBuffer

/** The output buffers of [codec], by the index the codec hands out. */
class OutputBufferCompat(private val codec: MediaEncoderCodec) {
    operator fun get(index: Int): ByteBuffer? = codec.native.getOutputBuffer(index)

    /** Buffers are looked up by index each time, so a change of the codec's buffers needs nothing here. */
    fun refresh() {
    }
}
