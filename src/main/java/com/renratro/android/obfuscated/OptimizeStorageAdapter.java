package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.service.KeepAllImagesService;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Lists the groups of alike images of one optimize category (identical or similar images): a row
 * per group with its count and size and its thumbnails. In selection mode a tap picks or drops a
 * thumbnail; otherwise it opens the group in the full-screen viewer. The listener hears about
 * selection mode, the selection count and the number of images listed.
 */
public class OptimizeStorageAdapter extends RecyclerView.Adapter<OptimizeStorageAdapter.GroupViewHolder> {
    public final Activity activity;
    public final UIEventScreen screen;
    public final boolean launchedFromPush;
    public final String optimizationImageTag;
    public final LinkedHashSet<MediaFile> selectedFiles = new LinkedHashSet<>();
    public MediaFileGroup group;
    public GalleryListener selectionListener;
    public ThumbnailLoader thumbnailLoader;
    public boolean selectionEnabled;
    public boolean selectionMode;

    public OptimizeStorageAdapter(Activity activity, UIEventScreen screen, boolean launchedFromPush, String optimizationImageTag) {
        this.activity = activity;
        this.screen = screen;
        this.launchedFromPush = launchedFromPush;
        this.optimizationImageTag = optimizationImageTag;
    }

    /**
     * Makes the thumbnail loader; call once before the adapter is shown.
     */
    public void initialize() {
        thumbnailLoader = new ThumbnailLoader(activity);
        refreshThumbnailSize();
    }

    /**
     * Reads the thumbnail size again (it depends on the configuration) and redraws the rows.
     */
    public void refreshLayout() {
        refreshThumbnailSize();
        notifyDataSetChanged();
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
    }

    public void setSelectionListener(GalleryListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Shows the group's file groups; the group is the cache's own, so files kept here leave the
     * cache too.
     */
    public void setData(MediaFileGroup group) {
        this.group = group;
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onMediaLoaded(group.getCount());
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void startSelection() {
        if (!selectionEnabled || selectionMode) {
            return;
        }
        selectionMode = true;
        Analytics2.trackView(activity, UIView.SelectPhotos, screen);
        if (selectionListener != null) {
            selectionListener.onSelectionModeEntered(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode and drops the selection.
     */
    public void clearSelection() {
        selectedFiles.clear();
        selectionMode = false;
        if (selectionListener != null) {
            selectionListener.onSelectionCleared();
        }
        notifyDataSetChanged();
    }

    /**
     * With exitSelection, a back press in selection mode only leaves the mode; true when the
     * press was used so.
     */
    public boolean handleBackPress(boolean exitSelection) {
        if (exitSelection && selectionMode) {
            clearSelection();
            return true;
        }
        return false;
    }

    public List<MediaFile> getSelectedFiles() {
        return new ArrayList<>(selectedFiles);
    }

    /**
     * Tells the server the user keeps these images (KeepAllImagesService), takes them out of the
     * groups and the cached category, and closes the screen once no group is left: a push launch
     * goes on to the home screen.
     */
    public void keepFiles(ArrayList<MediaFile> files) {
        if (files.isEmpty() || group == null) {
            return;
        }
        Intent keepAllService = new Intent(activity, KeepAllImagesService.class);
        keepAllService.putParcelableArrayListExtra("com.renratro.android.mediabackup.vault.service.extra.MediaFileList", files);
        activity.startService(keepAllService);

        group.getFiles().removeAll(files);
        Iterator<ArrayList<MediaFile>> fileGroups = group.getFileGroups().iterator();
        while (fileGroups.hasNext()) {
            ArrayList<MediaFile> fileGroup = fileGroups.next();
            fileGroup.removeAll(files);
            if (fileGroup.isEmpty()) {
                fileGroups.remove();
            }
        }
        selectedFiles.removeAll(files);
        OptimizeStorageCache.getInstance().updateKeptImages(activity, optimizationImageTag, files.size(), AppUtils.totalFileSize(files));
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onMediaLoaded(group.getCount());
        }

        if (group.getFileGroups().isEmpty()) {
            if (launchedFromPush) {
                AppUtils.openMainActivity(activity, true);
            } else {
                activity.finish();
            }
        }
    }

    /**
     * Stops the thumbnails still loading.
     */
    public void cancelPendingLoads() {
        if (thumbnailLoader != null) {
            thumbnailLoader.release();
        }
    }

    /**
     * Lets go of the loader and the listener once the list is gone.
     */
    public void release() {
        cancelPendingLoads();
        thumbnailLoader = null;
        selectionListener = null;
    }

    @Override
    public int getItemCount() {
        return group == null ? 0 : group.getFileGroups().size();
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_optimize_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        List<MediaFile> files = group.getFileGroups().get(position);
        holder.headerView.setText(activity.getString(R.string.optimize_category_details,
                files.size(), AppUtils.formatSize(activity, AppUtils.totalFileSize(files))));
        holder.thumbnailsLayout.removeAllViews();
        for (int i = 0; i < files.size(); i++) {
            MediaFile file = files.get(i);
            int index = i;
            View cell = LayoutInflater.from(activity).inflate(R.layout.item_optimize_group_thumbnail, holder.thumbnailsLayout, false);
            ImageView thumbnailView = cell.findViewById(R.id.thumbnail_image_view);
            View selectedIcon = cell.findViewById(R.id.thumbnail_selected_icon);
            if (thumbnailLoader != null) {
                thumbnailLoader.load(file, thumbnailView);
            }
            selectedIcon.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.GONE);
            cell.setOnClickListener(view -> {
                if (selectionMode) {
                    toggle(file);
                    selectedIcon.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.GONE);
                } else {
                    openViewer(files, index);
                }
            });
            cell.setOnLongClickListener(view -> {
                if (!selectionEnabled) {
                    return false;
                }
                if (!selectionMode) {
                    startSelection();
                }
                toggle(file);
                selectedIcon.setVisibility(selectedFiles.contains(file) ? View.VISIBLE : View.GONE);
                return true;
            });
            holder.thumbnailsLayout.addView(cell);
        }
    }

    public final void toggle(MediaFile file) {
        if (!selectedFiles.remove(file)) {
            selectedFiles.add(file);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionCountChanged(selectedFiles.size(), group.getCount());
        }
    }

    /**
     * Opens the group in the full-screen viewer at the tapped image; the viewer takes its list
     * from a static field.
     */
    public final void openViewer(List<MediaFile> files, int index) {
        SyncItemSwipeViewerActivity.mediaFiles = new ArrayList<>(files);
        Intent intent = new Intent(activity, SyncItemSwipeViewerActivity.class);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", index);
        activity.startActivity(intent);
    }

    private void refreshThumbnailSize() {
        if (thumbnailLoader != null) {
            int size = activity.getResources().getDimensionPixelSize(R.dimen.media_file_thumbnail_size);
            thumbnailLoader.setThumbnailSize(size, size);
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView headerView;
        public final LinearLayout thumbnailsLayout;

        public GroupViewHolder(View itemView) {
            super(itemView);
            headerView = itemView.findViewById(R.id.optimize_group_header);
            thumbnailsLayout = itemView.findViewById(R.id.optimize_group_thumbnails);
        }
    }
}
