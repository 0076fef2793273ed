/*
 * Stand-in for the photo editor engine (no registry serves it): the layers of the layer list, from
 * the back (drawn first) to the front.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings

/**
 * The layers of [owner], which locks the list while it changes. A layer added at the end goes behind
 * the layers pinned to the front (AbsLayerSettings.isPinnedToFront), which stay last.
 */
class LayerList(@Suppress("UNUSED_PARAMETER") owner: LayerListSettings) : ArrayList<AbsLayerSettings>() {
    override fun add(element: AbsLayerSettings): Boolean {
        val pinned = indexOfFirst { it.isPinnedToFront }
        if (element.isPinnedToFront || pinned < 0) {
            return super.add(element)
        }
        super.add(pinned, element)
        return true
    }

    /** The index of the front layer that is not pinned there, -1 when there is none. */
    fun topLayerIndex(): Int = indexOfLast { !it.isPinnedToFront }
}
