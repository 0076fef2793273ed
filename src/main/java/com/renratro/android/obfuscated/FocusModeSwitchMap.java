/*
 * Static tables that turn enum ordinals of thumb alignment and focus mode into small case numbers
 * starting at 1, filled once in the static initializer. Each array is sized by its enum's
 * values().length, so a constant left unlisted maps to 0. Two focus mode tables exist because they
 * number the same five modes in different orders.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.layer.FocusUILayer;
import ly.img.android.pesdk.backend.model.state.FocusSettings;

// Lookup tables mapping the enum ordinals used in switch statements.
public final class FocusModeSwitchMap {
  /**
   * Only BOTTOM and CENTER get entries here; any other alignment reads 0.
   */
  public static final int[] $SwitchMap$ly$img$android$pesdk$backend$layer$FocusUILayer$THUMB_ALIGNMENT = new int[FocusUILayer.THUMB_ALIGNMENT.values().length];
  public static final int[] $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE;
  public static final int[] $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$;

  static {
    $SwitchMap$ly$img$android$pesdk$backend$layer$FocusUILayer$THUMB_ALIGNMENT[FocusUILayer.THUMB_ALIGNMENT.BOTTOM.ordinal()] = 1;
    $SwitchMap$ly$img$android$pesdk$backend$layer$FocusUILayer$THUMB_ALIGNMENT[FocusUILayer.THUMB_ALIGNMENT.CENTER.ordinal()] = 2;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE = new int[FocusSettings.MODE.values().length];
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE[FocusSettings.MODE.RADIAL.ordinal()] = 1;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE[FocusSettings.MODE.MIRRORED.ordinal()] = 2;
    // In this table LINEAR is 3 and NO_FOCUS is 4.
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE[FocusSettings.MODE.LINEAR.ordinal()] = 3;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE[FocusSettings.MODE.NO_FOCUS.ordinal()] = 4;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE[FocusSettings.MODE.GAUSSIAN.ordinal()] = 5;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$ = new int[FocusSettings.MODE.values().length];
    // This table swaps those two, giving NO_FOCUS 3 and LINEAR 4, so code reading one table must
    // not be switched to the other.
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$[FocusSettings.MODE.RADIAL.ordinal()] = 1;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$[FocusSettings.MODE.MIRRORED.ordinal()] = 2;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$[FocusSettings.MODE.NO_FOCUS.ordinal()] = 3;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$[FocusSettings.MODE.LINEAR.ordinal()] = 4;
    $SwitchMap$ly$img$android$pesdk$backend$model$state$FocusSettings$MODE$[FocusSettings.MODE.GAUSSIAN.ordinal()] = 5;
  }
}
