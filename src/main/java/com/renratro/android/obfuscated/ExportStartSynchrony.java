/*
 * Rewinds a VideoState when the EditorSaveState.EXPORT_START event fires. The three name arrays
 * report no main-thread or worker-thread events and this one event as synchronous. Each getter
 * returns its shared static array.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_EditorSaveState_EXPORT_START;
import ly.img.android.pesdk.backend.model.state.VideoState;

@Deprecated
public class ExportStartSynchrony extends BaseEventSubscriber implements $EventCall_EditorSaveState_EXPORT_START.Synchrony<VideoState> {
    public static final String[] mainThreadEventNames = new String[0];
    public static final String[] workerThreadEventNames = new String[0];
    public static final String[] synchronyEventNames = {"EditorSaveState.EXPORT_START"};

    @Override
    public String[] getMainThreadEventNames() {
        return mainThreadEventNames;
    }

    @Override
    public void onExportStart(VideoState videoState) {
        videoState.rewind();
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return workerThreadEventNames;
    }

    @Override
    public synchronized void add(Object obj) {
        VideoState videoState = (VideoState) obj;
        super.add(videoState);
        // Covers a state that registers after the event has already fired: if EXPORT_START is
        // recorded in initStates, the rewind happens right away, since onExportStart would not be
        // called for it.
        if (this.initStates.contains("EditorSaveState.EXPORT_START")) {
            videoState.rewind();
        }
    }
}
