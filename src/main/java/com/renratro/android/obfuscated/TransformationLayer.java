/*
 * Sends the EditorShowState TRANSFORMATION event to subscribed GlLayerBase layers on the main
 * thread. On each event the layer receives the current EditorShowState through onShowStateChanged.
 * A layer added after that event is already in initStates gets the same call posted to the main
 * thread at once, so it catches up without waiting for the next event. The name arrays tell the
 * base class which events run on which thread, and only the main-thread array has an entry.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated()
public class TransformationLayer extends BaseEventSubscriber implements $EventCall_EditorShowState_TRANSFORMATION.MainThread<GlLayerBase> {
    /**
     * This name must match the event handled by onTransformationChanged, and add checks the first
     * entry against initStates.
     */
    public static final String[] mainThreadEvents = new String[]{
            "EditorShowState.TRANSFORMATION"
    };
    public static final String[] workerThreadEvents = new String[0];
    public static final String[] synchronyEvents = new String[0];

    @Override
    public void onTransformationChanged(GlLayerBase eventSource) {
        eventSource.onShowStateChanged(getStateModel(EditorShowState.class));
    }

    @Override
    public synchronized void add(Object eventSource) {
        final GlLayerBase layer = (GlLayerBase) eventSource;
        super.add(layer);

        // Only replays the state when the event has already occurred; otherwise the layer waits
        // for the first real event.
        if (initStates.contains(mainThreadEvents[0])) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    layer.onShowStateChanged(TransformationLayer.this.getStateModel(EditorShowState.class));
                }
            });
        }

    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEvents;
    }


    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEvents;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEvents;
    }
}
