package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The images of one optimize category (blurry, dark, ...), as OptimizeStorageCache holds them,
 * sectioned by day. The list changes only through the cache, so it does not reload on syncs.
 */
public class OptimizeCategoryAdapter extends MediaAdapter {
    public final String optimizationImageTag;

    public OptimizeCategoryAdapter(Activity activity, RecyclerView recyclerView, List<ViewHolderDelegate> selectedItems, String optimizationImageTag) {
        super(activity, recyclerView, selectedItems);
        this.optimizationImageTag = optimizationImageTag;
    }

    @NonNull
    @Override
    public List<MediaFile> loadMediaFiles(@NonNull Context context) {
        MediaFileGroup group = OptimizeStorageCache.getInstance().getGroup(optimizationImageTag);
        return group == null ? new ArrayList<>() : new ArrayList<>(group.getFiles());
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    /**
     * Files kept or deleted also leave the cached category, so it does not list them again.
     */
    @Override
    public void removeItems(List<MediaFile> removed) {
        MediaFileGroup group = OptimizeStorageCache.getInstance().getGroup(optimizationImageTag);
        if (group != null) {
            group.getFiles().removeAll(removed);
            for (ArrayList<MediaFile> fileGroup : group.getFileGroups()) {
                fileGroup.removeAll(removed);
            }
        }
        super.removeItems(removed);
    }

    /**
     * Summed size of the selected files, in bytes.
     */
    public long calculateFilesSizeInBytes() {
        return AppUtils.totalFileSize(getSelectedItems());
    }
}
