package com.renratro.android.obfuscated;

import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.panels.FrameOptionToolPanel;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;

public final class FrameToolStateRegistry {
    static {
        // Each tool id gets both a panel class and a title. The registration runs once, when this
        // class is first initialized.
        UiState.registerPanel(new ToolPanelState("imgly_tool_frame", FrameOptionToolPanel.class));
        UiState.registerTitle(new ToolTitleState("imgly_tool_frame", FrameResources.pesdk_frame_title_options));
        UiState.registerPanel(new ToolPanelState("imgly_tool_frame_replacement", FrameToolPanel.class));
        UiState.registerTitle(new ToolTitleState("imgly_tool_frame_replacement", FrameResources.pesdk_frame_title_name));
    }

    public FrameToolStateRegistry(ConfigContainer container) {
    }
}
