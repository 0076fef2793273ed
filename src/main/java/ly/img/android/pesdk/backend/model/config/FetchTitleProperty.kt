/*
 * Wraps the title of one AudioTrackInfo as a mutable property reference whose get reads it and
 * whose set stores it, null included.
 */
package ly.img.android.pesdk.backend.model.config

import com.renratro.android.obfuscated.AudioTrackInfo

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FetchTitleProperty(receiver: AudioTrackInfo)
  : MutablePropertyReference0Impl(receiver, AudioTrackInfo::class.java,
  "title", "getTitle()Ljava/lang/String;", 0) {
  override fun set(value: Any?) {
    (receiver as AudioTrackInfo).title = value as String?
  }

  override fun get(): Any? {
    return (receiver as AudioTrackInfo).title
  }
}
