package com.renratro.android.mediabackup.vault.model;

import java.util.List;

/**
 * One optimize-storage category from the server: its tag and the cloud ids of the images in it.
 */
public class ImageOptimizationInfo {
    public String tag;
    public List<String> fileIds;
}
