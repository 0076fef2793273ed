package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.ui.views.MultiSelectView;

/**
 * Closes the multi-select sheet once its files have been handed to the download service.
 */
public class DownloadListener {
    public final MultiSelectView multiSelectView;

    public DownloadListener(MultiSelectView multiSelectView) {
        this.multiSelectView = multiSelectView;
    }

    /**
     * count is the number of files queued; files already on the device are not counted.
     */
    public void onDownloadStarted(int count) {
        MultiSelectView.closeView(multiSelectView);
    }
}
