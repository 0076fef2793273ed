/*
 * Stand-in for the photo editor engine (no registry serves it): the main menu's panel.
 */
package ly.img.android.pesdk.ui.panels

import android.content.Context
import android.view.View
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.ToolOption
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/** Lists the tools [UiConfigMainMenu] gives (those the licence allows); a click opens the tool. */
class MenuToolPanel(stateHandler: StateHandler) : AbstractToolPanel(stateHandler) {
    private val adapter = ItemViewHolders()

    override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_menu

    override fun onAttached(context: Context, openingView: View) {
        super.onAttached(context, openingView)
        adapter.setDataSource(stateHandler[UiConfigMainMenu::class].toolList)
        adapter.setOnItemClickListener(ItemViewHolders.OnItemClickListener<ToolOption> {
            stateHandler[UiStateMenu::class].openTool(it.id)
        })
        openingView.findViewById<HorizontalListView>(R.id.optionList).adapter = adapter
    }

    /** The tool shown changed (MenuToolPanelEvents calls it): its entry is the selected one. */
    fun onToolStackChanged(menuState: UiStateMenu) {
        val toolId = menuState.getCurrentTool().id
        adapter.setSelectedItem(stateHandler[UiConfigMainMenu::class].toolList.firstOrNull { it.id == toolId })
    }
}
