/*
 * Stand-in for the photo editor engine (no registry serves it): a layer that only exists while a
 * tool shows it (the active UI layer of the layer list).
 */
package ly.img.android.pesdk.backend.model.state

abstract class AbsUILayerState : AbsLayerSettings() {
    override fun isUiLayer(): Boolean = true
}
