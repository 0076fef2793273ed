/*
 * Stand-in for the photo editor engine (no registry serves it): what an audio track shows of itself.
 */
package com.renratro.android.obfuscated

/** Title, artist and length of an audio track. */
class AudioTrackInfo(
    var title: String? = null,
    var artist: String? = null,
    var durationInSeconds: Int = 0
)
