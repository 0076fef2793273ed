/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves
 * the editor's screen (EventAccessorRegistry registers it): the tool opened shows its panel.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class EditorActivityEvents extends BaseEventSubscriber implements
        $EventCall_UiStateMenu_TOOL_STACK_CHANGED.Synchrony<EditorActivity> {
    private static final String[] synchronyEventNames = {"UiStateMenu.TOOL_STACK_CHANGED"};

    @Override
    public void z0(EditorActivity activity) {
        activity.onToolChanged(getStateModel(UiStateMenu.class));
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }
}
