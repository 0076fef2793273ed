/*
 * Adds four frame assets to the frame asset list of the supplied config container as a side effect
 * of construction; the instance keeps nothing. Each asset has an id, a layout built from four
 * layer settings, and a trailing float, 0.075 for the first and 0.1 for the other three. The layer
 * settings go in the order top strip, left column, right column, bottom strip: each strip takes
 * one image and a tile mode, and each column takes its top corner, side image, tile mode and
 * bottom corner.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.model.state.AssetConfig;

/**
 * Registers the built-in frame assets.
 */
public final class FrameAssetsRegistrar {
    public FrameAssetsRegistrar(ConfigContainer configState) {
        // The list is fetched from the AssetConfig inside the container, so that config must
        // already be registered there; every construction calls add again for the same four ids.
        AssetCatalog assets = configState.getConfig(AssetConfig.class).getAssetList(FrameAsset.class);
        // Only this asset uses HorizontalInside and repeats its top and bottom images instead of
        // stretching them, and its trailing value is 0.075 rather than 0.1.
        assets.add(new FrameAsset("imgly_frame_dia",
                new FrameLayoutConfig(FrameLayoutMode.HorizontalInside,
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_dia_top),
                                FrameTileMode.Repeat),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_dia_top_left),
                                ImageSource.create(R.drawable.imgly_frame_dia_left),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_dia_bottom_left)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_dia_top_right),
                                ImageSource.create(R.drawable.imgly_frame_dia_right),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_dia_bottom_right)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_dia_bottom),
                                FrameTileMode.Repeat)
                ),
                0.075F
        ));
        // VerticalInside with every strip and column stretched; the two passepartout frames below
        // repeat this exact structure and value with their own drawables.
        assets.add(new FrameAsset("imgly_frame_art_decor",
                new FrameLayoutConfig(FrameLayoutMode.VerticalInside,
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_art_decor_top),
                                FrameTileMode.Stretch),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_art_decor_top_left),
                                ImageSource.create(R.drawable.imgly_frame_art_decor_left),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_art_decor_bottom_left)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_art_decor_top_right),
                                ImageSource.create(R.drawable.imgly_frame_art_decor_right),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_art_decor_bottom_right)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_art_decor_bottom),
                                FrameTileMode.Stretch)
                ),
                0.1F
        ));
        // Same layout and value as the art decor frame; only the id and drawable names differ.
        assets.add(new FrameAsset("imgly_frame_black_passepartout",
                new FrameLayoutConfig(FrameLayoutMode.VerticalInside,
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_top),
                                FrameTileMode.Stretch),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_top_left),
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_left),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom_left)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_top_right),
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_right),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom_right)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_black_passepartout_bottom),
                                FrameTileMode.Stretch)
                ),
                0.1F
        ));
        // Same layout once more; a new frame of this shape can copy any of the last three blocks
        // and change the id and the eight drawables consistently.
        assets.add(new FrameAsset("imgly_frame_wood_passepartout",
                new FrameLayoutConfig(FrameLayoutMode.VerticalInside,
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top),
                                FrameTileMode.Stretch),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top_left),
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_left),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom_left)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_top_right),
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_right),
                                FrameTileMode.Stretch,
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom_right)),
                        new FrameLayerSettings(
                                ImageSource.create(R.drawable.imgly_frame_wood_passepartout_bottom),
                                FrameTileMode.Stretch)
                ),
                0.1F
        ));
    }
}
