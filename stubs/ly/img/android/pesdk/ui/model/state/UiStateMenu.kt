/*
 * Stand-in for the photo editor engine (no registry serves it): the stack of open tools.
 * Only the members this project calls.
 */
package ly.img.android.pesdk.ui.model.state

import com.renratro.android.obfuscated.ToolPanelState
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.ui.panels.AbstractToolPanel

/** The tools opened one over the other; the last is the one shown. */
class UiStateMenu : ImglyState() {
    private val toolStack = ArrayList<ToolPanelState>()
    private var shownPanel: AbstractToolPanel? = null

    /** The panel attached last, if any. */
    fun getShownPanel(): AbstractToolPanel? = shownPanel

    fun showPanel(panel: AbstractToolPanel) {
        shownPanel = panel
    }

    /** Closes the tool [toolId] if it is the one shown. */
    fun closeTool(toolId: String) {
        synchronized(this) {
            if (toolStack.lastOrNull()?.id != toolId) return
            toolStack.removeAt(toolStack.size - 1)
        }
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
    }

    /** The tool shown now. */
    @Synchronized
    fun getCurrentTool(): ToolPanelState = toolStack.last()

    /** Whether the tool shown now is the first one (the main menu), whose title bar shows the tabs. */
    @Synchronized
    fun isMainMenu(): Boolean = toolStack.size <= 1

    /** Opens the tool [toolId] (its panel must be registered in UiState) over the current one. */
    fun openTool(toolId: String) {
        synchronized(this) {
            toolStack += UiState.findPanel(toolId)
        }
        dispatchEvent("UiStateMenu.TOOL_STACK_CHANGED")
    }
}
