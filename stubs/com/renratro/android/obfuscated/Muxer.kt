/*
 * Stand-in for the photo editor engine (no registry serves it): the muxer that the encoders of an
 * export write their tracks into, over the platform's MediaMuxer.
 */
package com.renratro.android.obfuscated

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

/**
 * Writes the tracks of its registered encoders into [mediaMuxer], which is started once each of
 * them has added its track. Whoever made [mediaMuxer] stops and releases it.
 */
class Muxer(private val mediaMuxer: MediaMuxer) {
    private val encoders = HashSet<Encoder>()
    private var trackCount = 0

    @Volatile
    var isStarted = false
        private set

    @Synchronized
    fun register(encoder: Encoder) {
        encoders.add(encoder)
    }

    /** Adds a track of [format]; the muxer starts when the last registered encoder has added its own. */
    @Synchronized
    fun addTrack(format: MediaFormat): Int {
        val index = mediaMuxer.addTrack(format)
        trackCount++
        if (trackCount >= encoders.size) {
            mediaMuxer.start()
            isStarted = true
        }
        return index
    }

    @Synchronized
    fun writeSampleData(trackIndex: Int, data: ByteBuffer, info: MediaCodec.BufferInfo) {
        mediaMuxer.writeSampleData(trackIndex, data, info)
    }
}
