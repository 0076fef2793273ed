/*
 * When the class is first initialized, registers the overlay tool panel and its title resource
 * with UiState under one shared id; the constructor does nothing with its config.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.OverlayToolPanel;

/**
 * Registers the OverlayToolPanel and its title with the UiState.
 */
public final class OverlayToolRegistration {
    static {
        UiState.registerPanel(new ToolPanelState("imgly_tool_overlay", ly.img.android.pesdk.ui.panels.OverlayToolPanel.class));
        UiState.registerTitle(new ToolTitleState("imgly_tool_overlay", PesdkResourceIds.pesdk_overlay_title_name));
    }

    public OverlayToolRegistration(ConfigContainer config) {
    }
}
