/*
 * Stand-in for the photo editor engine (no registry serves it): the text design panel's state.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/** The id of the text design last chosen in the text design panel. */
class UiStateTextDesign : ImglyState() {
    var lastDesignId: String? = null
        private set

    /** Remembers [designId] as the last chosen design. */
    fun rememberDesign(designId: String) {
        lastDesignId = designId
    }
}
