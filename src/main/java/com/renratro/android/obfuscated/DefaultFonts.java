/*
 * Registers ten font assets, each an id plus an asset file path, in the font catalog of the
 * AssetConfig held by the given container. All the work happens in the constructor, so creating an
 * instance is what adds the fonts.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.model.state.AssetConfig;

public final class DefaultFonts {
  public DefaultFonts(ConfigContainer configContainer) {
    AssetCatalog catalog = configContainer.getConfig(AssetConfig.class).getAssetList(FontAsset.class);

    catalog.add(new FontAsset("imgly_font_open_sans_bold", "fonts/imgly_font_open_sans_bold.ttf"));
    catalog.add(
        new FontAsset("imgly_font_bungee_inline", "fonts/imgly_font_bungee_inline.ttf"));
    catalog.add(new FontAsset("imgly_font_campton_bold", "fonts/imgly_font_campton_bold.otf"));
    catalog.add(
        new FontAsset(
            "imgly_font_galano_grotesque_bold", "fonts/imgly_font_galano_grotesque_bold.otf"));
    catalog.add(
        new FontAsset("imgly_font_permanent_marker", "fonts/imgly_font_permanent_marker.ttf"));
    catalog.add(
        new FontAsset(
            "imgly_font_roboto_black_italic", "fonts/imgly_font_roboto_black_italic.ttf"));
    catalog.add(
        new FontAsset("imgly_font_roboto_light_italic", "fonts/imgly_font_roboto_light_italic.ttf"));
    // This entry and the two after it reuse files already registered under other ids, so each of
    // those files backs two font ids.
    catalog.add(
        new FontAsset("imgly_font_intro_inline", "fonts/imgly_font_bungee_inline.ttf"));
    catalog.add(
        new FontAsset(
            "imgly_font_panton_black_italic_caps", "fonts/imgly_font_roboto_black_italic.ttf"));
    catalog.add(
        new FontAsset(
            "imgly_font_panton_light_italic_caps", "fonts/imgly_font_roboto_light_italic.ttf"));
  }
}
