/*
 * Its constructor sets the default mobile UI theme on the theme config held by the given
 * container.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

public class ThemeConfigurer {
  public ThemeConfigurer(ConfigContainer settings) {
    settings.getConfig(UiConfigTheme.class).setTheme(StyleIds.PESDKMobileUIDefaultTheme);
  }
}
