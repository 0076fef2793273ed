package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.utils.WeakCallSet

open class ProviderState : ImglyState() {
  /**
   * Registers [listener] to this provider.
   *
   * @param listener to register to this provider
   */
  fun addListener(listener: Listener) {
    listeners.add(listener)
  }

  /**
   * Unregisters [listener] from this provider.
   *
   * @param listener to unregister from this provider
   */
  fun removeListener(listener: Listener) {
    listeners.remove(listener)
  }

  class ListenerSet : WeakCallSet<Listener>()

  interface Listener

  /**
   * This field is public for direct use by subclasses and Java callers. addListener and
   * removeListener only forward to it.
   */
  @JvmField
  val listeners = ListenerSet()
}
