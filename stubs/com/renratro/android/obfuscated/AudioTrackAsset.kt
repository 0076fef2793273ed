/*
 * Stand-in for the photo editor engine (no registry serves it): an audio track asset.
 */
package com.renratro.android.obfuscated

import android.net.Uri
import ly.img.android.pesdk.backend.decoder.AudioSource

/** An audio track that can be laid over a video: the sound of the file at [uri]. */
class AudioTrackAsset @JvmOverloads constructor(id: String, private val uri: Uri? = null) : UiItem(id) {
    /** The track's sound, opened when first asked for; null when the file has none. */
    val audioSource: AudioSource? by lazy { uri?.let { AudioSource.create(it) } }
}
