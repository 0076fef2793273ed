/*
 * Stand-in for the photo editor engine (no registry serves it): the stack of open tools.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.model.state

import com.renratro.android.obfuscated.ToolPanelState
import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/** The tools opened one over the other; the last is the one shown. */
class UiStateMenu : ImglyState() {
    private val toolStack = ArrayList<ToolPanelState>()

    /** The tool shown now. */
    @Synchronized
    fun j(): ToolPanelState = toolStack.last()

    /** Whether the tool shown now is the first one (the main menu), whose title bar shows the tabs. */
    @Synchronized
    fun p(): Boolean = toolStack.size <= 1

    /** Opens the tool [toolId] (its panel must be registered in UiState) over the current one. */
    fun e(toolId: String) {
        synchronized(this) {
            toolStack += UiState.findPanel(toolId)
        }
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
    }
}
