/*
 * Routes overlay settings events and export completion to OverlayGlLayer observers on the
 * synchrony path. Intensity and blend-mode changes call refreshOverlay. Backdrop changes, state
 * reverts and export completion call invalidateOverlay. When an observer is added, the same
 * mapping is replayed from the initStates already recorded, so a layer added late catches up
 * without waiting for the next event. All five events are listed as synchrony events, and the
 * main-thread and worker-thread lists are empty.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_DONE;
import ly.img.android.events.$EventCall_OverlaySettings_BACKDROP;
import ly.img.android.events.$EventCall_OverlaySettings_BLEND_MODE;
import ly.img.android.events.$EventCall_OverlaySettings_INTENSITY;
import ly.img.android.events.$EventCall_OverlaySettings_STATE_REVERTED;
import ly.img.android.pesdk.backend.layer.OverlayGlLayer;

@Deprecated
public class OverlayLayerSynchrony extends BaseEventSubscriber implements
        $EventCall_OverlaySettings_INTENSITY.Synchrony<OverlayGlLayer>,
        $EventCall_OverlaySettings_BLEND_MODE.Synchrony<OverlayGlLayer>,
        $EventCall_OverlaySettings_BACKDROP.Synchrony<OverlayGlLayer>,
        $EventCall_EditorSaveState_EXPORT_DONE.Synchrony<OverlayGlLayer>,
        $EventCall_OverlaySettings_STATE_REVERTED.Synchrony<OverlayGlLayer> {
    /**
     * The five strings checked in add() are these same names, so an event added or renamed here
     * needs the same change there.
     */
    public static final String[] synchronyEventNames = new String[]{
            "OverlaySettings.INTENSITY",
            "OverlaySettings.BLEND_MODE",
            "OverlaySettings.BACKDROP",
            "EditorSaveState.EXPORT_DONE",
            "OverlaySettings.STATE_REVERTED"
    };
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[0];

    /**
     * synchronized on this subscriber, so two add calls cannot interleave their registration and
     * init-state replay.
     */
    @Override
    public synchronized void add(Object observer) {
        // The cast comes before super.add, so an observer of the wrong type throws
        // ClassCastException and is never registered.
        OverlayGlLayer overlayGlLayer = (OverlayGlLayer) observer;
        super.add(overlayGlLayer);

        // Either intensity or blend mode leads to a single refreshOverlay() call, even when both are present.
        if (initStates.contains("OverlaySettings.INTENSITY") || initStates.contains("OverlaySettings.BLEND_MODE")) {
            overlayGlLayer.refreshOverlay();
        }

        // Any of revert, backdrop or export-done leads to a single invalidateOverlay() call. This check runs after
        // the refreshOverlay() check, so refreshOverlay() comes first when both apply.
        if (initStates.contains("OverlaySettings.STATE_REVERTED") ||
                initStates.contains("OverlaySettings.BACKDROP") ||
                initStates.contains("EditorSaveState.EXPORT_DONE")
                ) {
            overlayGlLayer.invalidateOverlay();
        }

    }

    @Override
    public void onBackdropChanged(OverlayGlLayer overlayGlLayer) {
        overlayGlLayer.invalidateOverlay();
    }

    @Override
    public void onOverlayIntensityChanged(OverlayGlLayer overlayGlLayer) {
        overlayGlLayer.refreshOverlay();
    }

    @Override
    public void onBlendModeChanged(OverlayGlLayer overlayGlLayer) {
        overlayGlLayer.refreshOverlay();
    }

    @Override
    public void onExportDone(OverlayGlLayer overlayGlLayer) {
        overlayGlLayer.invalidateOverlay();
    }

    @Override
    public void onStateReverted(OverlayGlLayer overlayGlLayer) {
        overlayGlLayer.invalidateOverlay();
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
