/*
 * Delivers the EditorShowState.PREVIEW_DIRTY event synchronously by flagging each
 * RoxScreenOperation subscriber as dirty. add registers a subscriber, and if that event is already
 * in initStates it flags the subscriber at once, so a late subscriber catches up. Only synchrony
 * event names are declared; the main-thread and worker-thread lists are empty.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorShowState_PREVIEW_DIRTY;
import ly.img.android.pesdk.backend.operator.rox.RoxScreenOperation;

@Deprecated
public class PreviewDirtySynchrony extends BaseEventSubscriber implements $EventCall_EditorShowState_PREVIEW_DIRTY.Synchrony<RoxScreenOperation> {
    public static final String[] synchronyEventNames = { "EditorShowState.PREVIEW_DIRTY" };
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[0];

    @Override
    public void onPreviewDirty(RoxScreenOperation value) {
        value.flagAsDirty();
    }

    @Override
    public synchronized void add(Object sub) {
        // Subscribers must be RoxScreenOperation instances, or this cast throws.
        RoxScreenOperation subscriber = (RoxScreenOperation) sub;
        super.add(subscriber);
        if (this.initStates.contains("EditorShowState.PREVIEW_DIRTY")) {
            subscriber.flagAsDirty();
        }

    }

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
}
