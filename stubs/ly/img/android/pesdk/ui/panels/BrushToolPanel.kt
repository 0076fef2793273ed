/*
 * Stand-in for the photo editor engine (no registry serves it): the brush tool's panel. Only the
 * members this project calls.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.BrushSettings
import ly.img.android.pesdk.backend.model.state.HistoryState
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/**
 * Paints on [settings]: each stroke ended is a step of the panel's history, which [undo] and
 * [redo] go over; it shows the brush colour and whether undo and redo are possible.
 */
class BrushToolPanel(
    stateHandler: StateHandler,
    private val settings: BrushSettings
) : AbstractToolPanel(stateHandler) {
    constructor(stateHandler: StateHandler) : this(stateHandler, stateHandler[BrushSettings::class])

    /** The brush colour shown. */
    var shownColor: Int = settings.brushColor
        private set
    var canUndo = false
        private set
    var canRedo = false
        private set
    /** Whether the layer selected is the brush's (the panel paints only then). */
    var brushSelected = true
        private set

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_color

    override fun historySettings(): List<ImglySettings> = listOf(settings)

    fun undo() = stateHandler[HistoryState::class].undo(HISTORY_LEVEL)

    fun redo() = stateHandler[HistoryState::class].redo(HISTORY_LEVEL)

    /** A touch on the layers ended: the painting with its stroke is saved as a step. */
    fun a(menuState: UiStateMenu) {
        if (isAttached()) saveLocalState()
    }

    /** The history changed: the undo and redo toggles follow it. */
    fun a(historyState: HistoryState) {
        canUndo = historyState.canUndo(HISTORY_LEVEL)
        canRedo = historyState.canRedo(HISTORY_LEVEL)
    }

    /** The brush colour changed. */
    fun l() {
        shownColor = settings.brushColor
    }

    /** The layers or the selection changed. */
    fun i() {
        brushSelected = stateHandler[LayerListSettings::class].getSelectedLayer().let { it == null || it === settings }
    }
}
