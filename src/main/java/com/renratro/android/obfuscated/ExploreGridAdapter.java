package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.util.List;

/**
 * The grid of the Explore tab's bottom section: one tile per group of the root item (the device
 * folders), with its newest file, name and file count; a tap opens the group. Tiles are square,
 * as many per row as the screen's orientation allows; with no tiles one row tells so. Subclasses
 * show other tiles through getCellCount, bindCell and onCellClicked.
 */
public class ExploreGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_EMPTY = -1;

    public final Activity activity;
    public final RecyclerView recyclerView;
    public final ThumbnailLoader thumbnailLoader;
    public ExploreItem rootItem;
    public int columns;
    public int cellSize;
    public boolean gridMode = true;

    public ExploreGridAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.thumbnailLoader = new ThumbnailLoader(activity);
        computeLayout();
        applyLayoutManager();
    }

    public void setRootItem(ExploreItem rootItem) {
        this.rootItem = rootItem;
        notifyDataSetChanged();
    }

    /**
     * Grid mode (the default) puts as many tiles in a row as the orientation allows; otherwise
     * each tile takes a whole row. Takes effect at the next updateLayout.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public boolean isEmpty() {
        return getCellCount() == 0;
    }

    /**
     * Recomputes the tiles per row for the current orientation and lays the list out again.
     */
    public void updateLayout() {
        computeLayout();
        applyLayoutManager();
        notifyDataSetChanged();
    }

    public void release() {
        thumbnailLoader.release();
    }

    public int getCellCount() {
        return rootItem == null || rootItem.groups == null ? 0 : rootItem.groups.size();
    }

    public void bindCell(View cell, int index) {
        ExploreItem group = rootItem.groups.get(index);
        bindTile(cell, group.displayName, group.getMediaFiles());
    }

    public void onCellClicked(int index) {
        AppUtils.openExploreItem(activity, rootItem.groups.get(index), null);
    }

    public int getEmptyTextId() {
        return R.string.explore_folders_empty;
    }

    /**
     * Shows a tile with the first file's thumbnail, the name and the number of files.
     */
    public final void bindTile(View cell, String name, List<MediaFile> files) {
        ImageView thumbnail = cell.findViewById(R.id.adapter_explore_grid_thumbnail);
        if (files.isEmpty()) {
            thumbnail.setImageResource(R.color.placeholder_grey);
        } else {
            thumbnailLoader.load(files.get(0), thumbnail);
        }
        ((TextView) cell.findViewById(R.id.adapter_explore_grid_title)).setText(name);
        TextView count = cell.findViewById(R.id.adapter_explore_grid_count);
        count.setVisibility(View.VISIBLE);
        count.setText(activity.getResources().getQuantityString(R.plurals.explore_item_count, files.size(), files.size()));
    }

    @Override
    public int getItemCount() {
        return Math.max(getCellCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return getCellCount() == 0 ? TYPE_EMPTY : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view;
        if (viewType == TYPE_EMPTY) {
            view = inflater.inflate(R.layout.adapter_explore_grid_empty, parent, false);
        } else {
            view = inflater.inflate(R.layout.adapter_explore_grid_item, parent, false);
            view.findViewById(R.id.adapter_explore_grid_thumbnail).getLayoutParams().height = cellSize;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getCellCount() == 0) {
            ((TextView) holder.itemView.findViewById(R.id.adapter_explore_grid_empty_text)).setText(getEmptyTextId());
            return;
        }
        bindCell(holder.itemView, position);
        ExploreItem.setDelayedOnclickListener(holder.itemView, () -> onCellClicked(position));
    }

    /**
     * A grid of columns tiles per row; the empty row spans them all.
     */
    private void applyLayoutManager() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, columns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getCellCount() == 0 ? columns : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
    }

    private void computeLayout() {
        Resources res = activity.getResources();
        columns = !gridMode ? 1 : res.getInteger(AppVersions.isLandscape(activity)
                ? R.integer.people_grid_columns_wide : R.integer.people_grid_columns);
        int spacing = res.getDimensionPixelSize(R.dimen.people_grid_spacing);
        cellSize = (res.getDisplayMetrics().widthPixels - (columns + 1) * spacing) / columns;
        thumbnailLoader.setThumbnailSize(cellSize, cellSize);
    }
}
