/*
 * Connects the pipette-color event to a color option tool panel: when that event fires, the panel
 * is told to update its pipette color on the main thread. Registering a panel through add also
 * replays the event at once if its name is already in the inherited initial-state set, so a panel
 * added late still picks up the current color.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_ColorPipetteState_COLOR;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class ColorPipetteEventHandler extends BaseEventSubscriber implements $EventCall_ColorPipetteState_COLOR.MainThread<ColorOptionToolPanel> {
    /**
     * The single event is delivered only on the main thread; the synchrony and worker-thread lists
     * are empty.
     */
    public static final String[] MAIN_THREAD_EVENT_NAMES = {"ColorPipetteState.COLOR"};
    public static final String[] SYNCHRONY_EVENT_NAMES = new String[0];
    public static final String[] WORKER_THREAD_EVENT_NAMES = new String[0];

    @Override
    public void onPipetteColorChanged(ColorOptionToolPanel handler) {
        handler.setPipetteColor();
    }

    @Override
    public synchronized void add(Object o) {
        final ColorOptionToolPanel handler = (ColorOptionToolPanel) o;
        super.add(handler);
        if (this.initStates.contains("ColorPipetteState.COLOR")) {
            ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
                @Override
                public void run() {
                    handler.setPipetteColor();
                }
            });
        }
    }

    @Override
    public String[] getMainThreadEventNames() {
        return MAIN_THREAD_EVENT_NAMES;
    }

    @Override
    public String[] getSynchronyEventNames() {
        return SYNCHRONY_EVENT_NAMES;
    }

    @Override
    public String[] getWorkerThreadEventNames() {
        return WORKER_THREAD_EVENT_NAMES;
    }
}
