/*
 * Task extending ThreadUtils.MainThreadRunnable whose run adds a sticker layer for the stored
 * asset to the stored panel; both are fixed at construction.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.ui.panels.StickerToolPanel;
import ly.img.android.pesdk.utils.ThreadUtils;

public class StickerAssetRunnable extends ThreadUtils.MainThreadRunnable {
    public final StickerToolPanel panel;
    public final ImageStickerAsset asset;

    public StickerAssetRunnable(StickerToolPanel panel, ImageStickerAsset asset) {
        this.panel = panel;
        this.asset = asset;
    }

    @Override
    public void run() {
        panel.addStickerLayer(asset);
    }
}
