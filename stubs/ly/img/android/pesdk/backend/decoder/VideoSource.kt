/*
 * Stand-in for the photo editor engine (no registry serves it): the video track of a media file,
 * decoded with the platform's MediaCodec into a surface.
 */
package ly.img.android.pesdk.backend.decoder

import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.view.Surface
import com.renratro.android.obfuscated.ImageSize

/**
 * Frames come out one at a time when pulled, drawn into the surface last set. Times are in
 * microseconds where the platform counts them so, else in nanoseconds as the names say.
 */
class VideoSource private constructor(uri: Uri) {
    internal val decoder = TrackDecoder(uri, "video/")
    private var surface: Surface? = null
    private var lastFrameTime = 0L

    val width: Int
        get() = decoder.format?.getInteger(MediaFormat.KEY_WIDTH) ?: 0

    val height: Int
        get() = decoder.format?.getInteger(MediaFormat.KEY_HEIGHT) ?: 0

    val rotation: Int
        get() = decoder.format?.takeIf { it.containsKey(MediaFormat.KEY_ROTATION) }
            ?.getInteger(MediaFormat.KEY_ROTATION) ?: 0

    /** The video's size in pixels; zero when the file holds no video track. */
    val size: ImageSize
        get() = ImageSize(width, height)

    /** Whether the file holds a video track. */
    val isSupportedVideoContainer: Boolean
        get() = decoder.format != null

    val isDecoderRunning: Boolean
        get() = decoder.isRunning

    /** Draws the frames into [surface] from now on; a new surface gets a new decoder. */
    fun setSurface(surface: Surface) {
        if (surface !== this.surface) {
            this.surface = surface
            decoder.start(surface)
        }
    }

    fun seekTo(timeUs: Long, mode: Int) = decoder.seekTo(timeUs, mode)

    /** How long [frames] frames last at the track's frame rate (30 when it names none). */
    fun framesDurationInNanoseconds(frames: Int): Long {
        val frameRate = decoder.format?.takeIf { it.containsKey(MediaFormat.KEY_FRAME_RATE) }
            ?.getInteger(MediaFormat.KEY_FRAME_RATE)?.takeIf { it > 0 } ?: 30
        return frames * 1_000_000_000L / frameRate
    }

    /**
     * Draws the next frame between [fromUs] and [toUs] (0: the end of the track) into the surface,
     * after handing its buffer info to [onFrame]. Returns the System.nanoTime() at which playing
     * from the track's start would show that frame now.
     */
    fun pullNextFrame(fromUs: Long, toUs: Long, onFrame: (MediaCodec.BufferInfo) -> Unit): Long {
        decoder.pullNext(fromUs, toUs, true) { info, _ ->
            lastFrameTime = info.presentationTimeUs * 1000
            onFrame(info)
        }
        return System.nanoTime() - lastFrameTime
    }

    /** The decoder in use failed: the next surface set gets another one. */
    fun swapBrokenDecoder() {
        decoder.markBroken()
        surface = null
    }

    /** Frames come out only when pulled, so a video track has nothing to start. */
    fun play() {
    }

    /** Frames come out only when pulled, so a video track has nothing to stop. */
    fun pause() {
    }

    fun release() = decoder.release()

    companion object {
        @JvmStatic
        fun create(uri: Uri): VideoSource = VideoSource(uri)
    }
}
