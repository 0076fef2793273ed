/*
 * Stand-in for the photo editor engine (no registry serves it): the colour the pipette picked.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

class ColorPipetteState : ImglyState() {
    /** The colour picked last; a pick sends "ColorPipetteState.COLOR". */
    var color: Int = 0
        set(value) {
            field = value
            dispatchEvent("ColorPipetteState.COLOR")
        }
}
