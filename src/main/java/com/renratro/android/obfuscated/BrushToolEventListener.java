/*
 * Routes editor state events to a BrushToolPanel. The static name arrays declare which events
 * arrive on the main thread and which arrive synchronously, and each handler calls one method on
 * the panel. Undo, redo and history creation all pass the HistoryState model, while layer-list and
 * selected-layer changes both call the panel's i method. When a panel is added, add replays the
 * handlers for events already recorded in initStates. Layer touch end goes through a
 * PanelEventDispatcher whose callback hands the panel the UiStateMenu model.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_BrushSettings_COLOR;
import ly.img.android.events.$EventCall_EditorShowState_LAYER_TOUCH_END;
import ly.img.android.events.$EventCall_HistoryState_HISTORY_CREATED;
import ly.img.android.events.$EventCall_HistoryState_REDO;
import ly.img.android.events.$EventCall_HistoryState_UNDO;
import ly.img.android.events.$EventCall_LayerListSettings_LAYER_LIST;
import ly.img.android.events.$EventCall_LayerListSettings_SELECTED_LAYER;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.BrushToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class BrushToolEventListener extends BaseEventSubscriber implements $EventCall_HistoryState_UNDO.MainThread<BrushToolPanel>, $EventCall_HistoryState_REDO.MainThread<BrushToolPanel>, $EventCall_BrushSettings_COLOR.MainThread<BrushToolPanel>, $EventCall_HistoryState_HISTORY_CREATED.MainThread<BrushToolPanel>, $EventCall_LayerListSettings_SELECTED_LAYER.MainThread<BrushToolPanel>, $EventCall_EditorShowState_LAYER_TOUCH_END.Synchrony<BrushToolPanel>, $EventCall_LayerListSettings_LAYER_LIST.MainThread<BrushToolPanel> {
    /**
     * Handled on the calling thread; the only entry corresponds to onLayerTouchEnd.
     */
    public static final String[] synchronyEventNames = {"EditorShowState.LAYER_TOUCH_END"};
    public static final String[] mainThreadEventNames = {"HistoryState.UNDO", "HistoryState.REDO", "BrushSettings.COLOR", "HistoryState.HISTORY_CREATED", "LayerListSettings.SELECTED_LAYER", "LayerListSettings.LAYER_LIST"};
    /**
     * Empty, so no event of this listener is handled on a worker thread.
     */
    public static final String[] workerThreadEventNames = new String[0];

    /**
     * Built in the constructor with a callback that passes the UiStateMenu model; add and
     * onLayerTouchEnd both dispatch through it with the same argument 30.
     */
    public PanelEventDispatcher<BrushToolPanel> dispatcher;

    public BrushToolEventListener() {
        PanelEventDispatcher<BrushToolPanel> panelEventDispatcher = new PanelEventDispatcher<>();
        panelEventDispatcher.setCallback(new PanelEventDispatcher.Callback<BrushToolPanel>() {
            @Override
            public void call(BrushToolPanel brushToolPanel) {
                brushToolPanel.a(BrushToolEventListener.this.getStateModel(UiStateMenu.class));
            }
        });
        this.dispatcher = panelEventDispatcher;
    }

    @Override
    public void onBrushColorChanged(BrushToolPanel brushToolPanel) {
        brushToolPanel.l();
    }

    @Override
    public synchronized void add(Object obj) {
        final BrushToolPanel brushToolPanel = (BrushToolPanel) obj;
        super.add(brushToolPanel);
        if (this.initStates.contains("LayerListSettings.LAYER_LIST") || this.initStates.contains("LayerListSettings.SELECTED_LAYER")) {
            // Posted with runOnMainThread because these are main-thread events, while add can be
            // called from another thread.
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    brushToolPanel.i();
                }
            });
        }
        if (this.initStates.contains("HistoryState.UNDO") || this.initStates.contains("HistoryState.REDO") || this.initStates.contains("HistoryState.HISTORY_CREATED")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    brushToolPanel.a(BrushToolEventListener.this.getStateModel(HistoryState.class));
                }
            });
        }
        if (this.initStates.contains("EditorShowState.LAYER_TOUCH_END")) {
            // Dispatched directly rather than posted, matching its registration in
            // synchronyEventNames.
            this.dispatcher.dispatch(30, brushToolPanel);
        }
        if (this.initStates.contains("BrushSettings.COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    brushToolPanel.l();
                }
            });
        }
    }

    @Override
    public void onLayerTouchEnd(BrushToolPanel brushToolPanel) {
        this.dispatcher.dispatch(30, brushToolPanel);
    }

    @Override
    public void onUndo(BrushToolPanel brushToolPanel) {
        brushToolPanel.a(getStateModel(HistoryState.class));
    }

    @Override
    public void onRedo(BrushToolPanel brushToolPanel) {
        brushToolPanel.a(getStateModel(HistoryState.class));
    }

    @Override
    public void onSelectedLayerChanged(BrushToolPanel brushToolPanel) {
        brushToolPanel.i();
    }

    @Override
    public void onLayerListChanged(BrushToolPanel brushToolPanel) {
        brushToolPanel.i();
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

    @Override
    public void onHistoryCreated(BrushToolPanel brushToolPanel) {
        brushToolPanel.a(getStateModel(HistoryState.class));
    }
}
