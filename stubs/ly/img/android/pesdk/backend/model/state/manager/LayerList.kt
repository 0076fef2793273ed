/*
 * Stand-in for the photo editor engine (no registry serves it): the layers of the layer list, from
 * the back (drawn first) to the front.
 */
package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings

/** The layers of [owner], which locks the list while it changes. */
class LayerList(@Suppress("UNUSED_PARAMETER") owner: LayerListSettings) : ArrayList<AbsLayerSettings>() {
    /** The index of the front layer, -1 when there is none. */
    fun topLayerIndex(): Int = size - 1
}
