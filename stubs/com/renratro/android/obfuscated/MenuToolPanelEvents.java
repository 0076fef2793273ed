/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves
 * the main menu's panel (EventAccessorRegistry registers it): the tool opened is selected in it.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.ui.panels.MenuToolPanel;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class MenuToolPanelEvents extends BaseEventSubscriber implements
        $EventCall_UiStateMenu_TOOL_STACK_CHANGED.Synchrony<MenuToolPanel> {
    private static final String[] synchronyEventNames = {"UiStateMenu.TOOL_STACK_CHANGED"};

    @Override
    public void onToolStackChanged(MenuToolPanel panel) {
        panel.onToolStackChanged(getStateModel(UiStateMenu.class));
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }
}
