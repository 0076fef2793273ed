/*
 * Keeps FrameSettings matched to the current crop. When the TransformSettings.ASPECT event fires,
 * it calls updateForCrop with the current TransformSettings and AssetConfig. That event is its
 * only one and is handled synchronously, since the main-thread and worker-thread lists are empty.
 * When a FrameSettings is added after the aspect event is already in the initial states, it is
 * updated right away so it is not left stale.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;

@Deprecated
public class FrameEventHandler extends BaseEventSubscriber implements $EventCall_TransformSettings_ASPECT.Synchrony<FrameSettings> {
    public static final String[] synchronyEventNames = new String[]{"TransformSettings.ASPECT"};
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[0];

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public void onAspectChanged(FrameSettings stateModel) {
        // Each aspect change recomputes the frame from the latest transform and asset state
        // models.
        stateModel.updateForCrop(this.getStateModel(TransformSettings.class), this.getStateModel(AssetConfig.class));
    }

    @Override
    public synchronized void add(Object object) {
        FrameSettings frameShapeSettings = (FrameSettings)object;
        super.add(frameShapeSettings);
        // Covers a FrameSettings that subscribes after the aspect state has already been set,
        // which would otherwise wait for the next aspect event.
        if (this.initStates.contains("TransformSettings.ASPECT")) {
            frameShapeSettings.updateForCrop(this.getStateModel(TransformSettings.class), this.getStateModel(AssetConfig.class));
        }

    }
}
