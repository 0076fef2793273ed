/*
 * Wraps the durationInSeconds of one AudioTrackInfo as a mutable property reference.
 */
package ly.img.android.pesdk.backend.model.config

import com.renratro.android.obfuscated.AudioTrackInfo

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FetchDurationProperty(receiver: AudioTrackInfo) : MutablePropertyReference0Impl(receiver,
  AudioTrackInfo::class.java, "durationInSeconds", "getDurationInSeconds()I", 0) {
  /**
   * Any Number is accepted and truncated to Int, so a value of 2.9 stores 2.
   */
  override fun set(value: Any?) {
    (receiver as AudioTrackInfo).durationInSeconds = (value as Number).toInt()
  }

  override fun get(): Any {
    return (receiver as AudioTrackInfo).durationInSeconds
  }
}
