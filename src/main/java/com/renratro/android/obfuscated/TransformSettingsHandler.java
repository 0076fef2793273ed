/*
 * Event subscriber that passes TransformSettings aspect changes to a FrameToolPanel on the main
 * thread. add registers a panel; if the ASPECT state was already initialised, add also posts a
 * call that hands the panel the current TransformSettings, so a panel added late still catches up.
 * onAspectChanged makes the same call on each later event. Only the main-thread list names an
 * event.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_TransformSettings_ASPECT;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.ui.panels.FrameToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

@Deprecated
public class  TransformSettingsHandler
    extends BaseEventSubscriber
    implements $EventCall_TransformSettings_ASPECT.MainThread<FrameToolPanel> {

  public static final String[] synchronyEventNames = new String[] {
  };

  public static final String[] mainThreadEventNames = new String[] {
    "TransformSettings.ASPECT",
  };

  public static final String[] workerThreadEventNames = new String[] {
  };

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
  synchronized public void add(final Object o) {
    final FrameToolPanel panel = (FrameToolPanel) o;
    super.add(panel);

    if (initStates.contains("TransformSettings.ASPECT")) {
      ThreadUtils.runOnMainThread(new ThreadUtils.MainThreadRunnable() {
        @Override
        public void run() {
          panel.a(getStateModel(TransformSettings.class));
        }
      });
    }
  }



  @Override
  public void onAspectChanged(FrameToolPanel panel) {
    panel.a(getStateModel(TransformSettings.class));
  }
}
