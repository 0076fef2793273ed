/*
 * Keeps each registered UiState's menu state tied to the UiStateMenu model. This happens when the
 * TOOL_STACK_CHANGED event fires, and also when a UiState is added after that event is already in
 * initStates.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_UiStateMenu_TOOL_STACK_CHANGED;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

@Deprecated
public class ToolStackEventSubscriber extends BaseEventSubscriber implements $EventCall_UiStateMenu_TOOL_STACK_CHANGED.Synchrony<UiState> {

    /**
     * The one event is handled synchronously; no names are listed for the main or worker thread.
     */
    public static final String[] synchronyEventNames = new String[]{"UiStateMenu.TOOL_STACK_CHANGED"};
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[0];

    @Override
    public void onToolStackChanged(UiState uiState) {
        uiState.setMenuState(getStateModel(UiStateMenu.class));
    }

    @Override
    public synchronized void add(Object object) {
        // The cast runs before super.add, so an object that is not a UiState throws
        // ClassCastException and is never added.
        UiState uiState = (UiState) object;
        super.add(uiState);
        if (initStates.contains("UiStateMenu.TOOL_STACK_CHANGED")) {
            uiState.setMenuState(getStateModel(UiStateMenu.class));
        }
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }
}
