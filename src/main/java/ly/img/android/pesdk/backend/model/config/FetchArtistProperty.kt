/*
 * Wraps the artist of one AudioTrackInfo as a mutable property reference whose get and set go
 * straight to that object.
 */
package ly.img.android.pesdk.backend.model.config

import com.renratro.android.obfuscated.AudioTrackInfo

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FetchArtistProperty(receiver: AudioTrackInfo) : MutablePropertyReference0Impl(receiver,
  AudioTrackInfo::class.java, "artist", "getArtist()Ljava/lang/String;", 0) {
  override fun set(value: Any?) {
    (receiver as AudioTrackInfo).artist = value as String?
  }

  override fun get(): Any? {
    return (receiver as AudioTrackInfo).artist
  }
}
