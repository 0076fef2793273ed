/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves
 * the editor's screen (EventAccessorRegistry registers it): the tool opened shows its panel, and a
 * broken source shows the error dialog.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_LoadState_SOURCE_IS_BROKEN;
import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class EditorActivityEvents extends BaseEventSubscriber implements
        $EventCall_UiStateMenu_TOOL_STACK_CHANGED.Synchrony<EditorActivity>,
        $EventCall_LoadState_SOURCE_IS_BROKEN.MainThread<EditorActivity> {
    private static final String[] synchronyEventNames = {"UiStateMenu.TOOL_STACK_CHANGED"};
    private static final String[] mainThreadEventNames = {"LoadState.SOURCE_IS_BROKEN"};

    @Override
    public void onToolStackChanged(EditorActivity activity) {
        activity.onToolChanged(getStateModel(UiStateMenu.class));
    }

    @Override
    public void onSourceBroken(EditorActivity activity) {
        activity.onSourceBroken();
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }
}
