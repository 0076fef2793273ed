/*
 * Stand-in for the photo editor engine (no registry serves it): the input buffers of a codec.
 */
package ly.img.android.pesdk.backend.decoder.media

import com.renratro.android.obfuscated.MediaEncoderCodec
import java.nio.ByteBuffer

/** The input buffers of [codec], by the index the codec hands out. */
class InputBufferCompat(private val codec: MediaEncoderCodec) {
    operator fun get(index: Int): ByteBuffer? = codec.native.getInputBuffer(index)
}
