/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves the
 * adjustment tool's panel (ToolPanelAccessorMap registers it): a changed adjustment is shown.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY;
import ly.img.android.pesdk.ui.panels.AdjustmentToolPanel;

public class AdjustmentToolPanelAccessor extends BaseEventSubscriber implements
        $EventCall_ColorAdjustmentSettings_PREVIEW_DIRTY.Synchrony<AdjustmentToolPanel> {
    private static final String[] synchronyEventNames = {"ColorAdjustmentSettings.PREVIEW_DIRTY"};

    @Override
    public void onAdjustmentChanged(AdjustmentToolPanel panel) {
        panel.onSettingsChanged();
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }
}
