/*
 * Subscribes RoxLoadOperation observers to the EditorShowState.IMAGE_RECT event on the worker
 * thread, and marks each operation's source dirty when the image rect changes. The three name
 * arrays tell the dispatcher which delivery path each event uses; only the worker-thread array is
 * non-empty.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorShowState_IMAGE_RECT;
import ly.img.android.pesdk.backend.operator.rox.RoxLoadOperation;

@Deprecated
public class ImageRectLoadHandler extends BaseEventSubscriber implements
        $EventCall_EditorShowState_IMAGE_RECT.WorkerThread<RoxLoadOperation> {
    /**
     * Empty arrays rather than null declare that this subscriber has no synchrony or main-thread
     * events.
     */
    public static final String[] synchronyEventNames = new String[0];
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[]{
            "EditorShowState.IMAGE_RECT",
    };

    @Override
    public synchronized void add(Object observer) {
        // Any observer that is not a RoxLoadOperation throws ClassCastException before it is
        // registered.
        super.add((RoxLoadOperation) observer);
    }

    @Override
    public void onImageRectChanged(RoxLoadOperation roxLoadOperation) {
        roxLoadOperation.flagSourceDirty();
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
