/*
 * Stand-in for the photo editor engine (no registry serves it): an audio track asset.
 */
package com.renratro.android.obfuscated

/** An audio track that can be laid over a video. */
class AudioTrackAsset(id: String) : UiItem(id)
