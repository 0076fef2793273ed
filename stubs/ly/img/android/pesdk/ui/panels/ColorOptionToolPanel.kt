/*
 * Stand-in for the photo editor engine (no registry serves it): the colour choice of the brush.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R

/** Sets the colour of [settings], also to the colour the pipette picks. */
class ColorOptionToolPanel(
    stateHandler: StateHandler,
    private val settings: BrushSettings
) : AbstractToolPanel(stateHandler) {
    constructor(stateHandler: StateHandler) : this(stateHandler, stateHandler[BrushSettings::class])

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_color

    /** The pipette picked a colour (ColorPipetteEventHandler calls it): the brush takes it. */
    fun setPipetteColor() {
        settings.brushColor = stateHandler[ColorPipetteState::class].color
    }
}
