package ly.img.android.pesdk.ui.model.state

import com.renratro.android.obfuscated.AssetCatalog
import com.renratro.android.obfuscated.ToolPanelState
import com.renratro.android.obfuscated.ToolTitleState

import ly.img.android.pesdk.backend.model.state.manager.ImglyState

/**
 * The model to hold all data that is coupled with the UI
 */
class UiState : ImglyState() {

    /**
     * Only the id is kept. The ToolTitleState is looked up in titleRegistry each time
     * getSelectedTitle() is called.
     */
    private var selectedTitleId: String? = null

    /**
     * Stores the title id of the given menu state.
     *
     * @param menuState the last selected menu state
     */
    fun setMenuState(menuState: UiStateMenu) {
        selectedTitleId = menuState.getCurrentTool().id
    }


    /**
     * Get the currently selected title description item
     */
    fun getSelectedTitle(): ToolTitleState? {
        // Returns null while no menu state has been stored.
        return selectedTitleId?.let { titleRegistry.findById(it) }
    }

    /**
     * Both catalogs live in the companion, so they are shared by every UiState instance. A
     * registration stays visible for the life of the process.
     */
    companion object {
        private var titleRegistry: AssetCatalog<ToolTitleState> = AssetCatalog(ToolTitleState::class.java)
        private var panelRegistry: AssetCatalog<ToolPanelState> = AssetCatalog(ToolPanelState::class.java)

        /**
         * This function deposits a [ToolPanelState] in the UiState
         *
         * @param panelState the [ToolPanelState] you want to deposit
         * @return the panel catalog
         */
        @JvmStatic
        fun registerPanel(panelState: ToolPanelState): AssetCatalog<ToolPanelState> {
            // Returns the shared catalog itself, not a copy, so callers can chain further
            // registrations on it.
            return panelRegistry.apply { add(panelState) }
        }

        /**
         * This function deposits a [ToolTitleState] in the UiState
         *
         * @param titleState the [ToolTitleState] you want to deposit
         * @return the title catalog
         */
        @JvmStatic
        fun registerTitle(titleState: ToolTitleState): AssetCatalog<ToolTitleState> {
            // Titles must be registered here before a matching id is stored, or getSelectedTitle()
            // cannot resolve them.
            return titleRegistry.apply { add(titleState) }
        }

        /**
         * This function finds a [ToolPanelState] by the given id.
         *
         * @param id the [ToolPanelState] id you want to find
         */
        fun findPanel(id: String): ToolPanelState =
                panelRegistry.findById(id)!!

    }
}
