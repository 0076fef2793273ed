package com.renratro.android.obfuscated;

/**
 * What the Optimize screens show of one category before its images are opened: the category tag,
 * its title, and how many images it holds and their size in bytes.
 */
public class OptimizeStorageDescription {
    public final String tag;
    public final String title;
    public final int imageCount;
    public final long totalSize;

    public OptimizeStorageDescription(String tag, String title, int imageCount, long totalSize) {
        this.tag = tag;
        this.title = title;
        this.imageCount = imageCount;
        this.totalSize = totalSize;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getImageCount() {
        return imageCount;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
