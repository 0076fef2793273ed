/*
 * Connects event targets to two editor state events: the EditorShowState transformation, delivered
 * on the main thread, and the TransformSettings horizontal flip, delivered synchronously. There
 * are no worker-thread events. The name arrays tell the event system which callbacks to route, and
 * each callback passes the current state model to the target.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorShowState_TRANSFORMATION;
import ly.img.android.events.$EventCall_TransformSettings_HORIZONTAL_FLIP;
import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class TransformEventSubscriber extends BaseEventSubscriber implements $EventCall_EditorShowState_TRANSFORMATION.MainThread<EventTarget>, $EventCall_TransformSettings_HORIZONTAL_FLIP.Synchrony<EventTarget> {
    public static final String[] synchronyEventNames = new String[]{
        "TransformSettings.HORIZONTAL_FLIP"
    };
    public static final String[] mainThreadEventNames = new String[]{
        "EditorShowState.TRANSFORMATION"
    };
    public static final String[] workerThreadEventNames = new String[0];

    @Override
    public synchronized void add(Object obj) {
        final EventTarget target = (EventTarget) obj;
        super.add(target);
        if (initStates.contains("EditorShowState.TRANSFORMATION")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    target.onTransformation(getStateModel(EditorShowState.class));
                }
            });
        }
        if (initStates.contains("TransformSettings.HORIZONTAL_FLIP")) {
            target.onHorizontalFlip(getStateModel(TransformSettings.class));
        }
    }

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public void onTransformationChanged(EventTarget target) {
        target.onTransformation(getStateModel(EditorShowState.class));
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public void onHorizontalFlip(EventTarget target) {
        target.onHorizontalFlip(getStateModel(TransformSettings.class));
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }
}
