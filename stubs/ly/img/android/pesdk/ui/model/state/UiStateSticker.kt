/*
 * Stand-in for the photo editor engine (no registry serves it): the sticker panel's state.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/** The position of the sticker category last selected in the sticker panel. */
class UiStateSticker : ImglyState() {
    private var selectedCategory = 0

    /** The selected category's position. */
    fun getSelectedCategory(): Int = selectedCategory

    /** Selects the category at [position]. */
    fun setSelectedCategory(position: Int) {
        selectedCategory = position
    }
}
