package com.renratro.android.obfuscated;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

/**
 * The groups of one Explore item as a list: a row per group with its picture (newest file, or a
 * person's face), name and file count. A tap opens the group. The groups are read from the item
 * each time, so changes the host makes to them show after a notify.
 */
public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Activity activity;
    public final RecyclerView recyclerView;
    public final ExploreItem exploreItem;
    public final ThumbnailLoader thumbnailLoader;
    public final CoverImageLoader coverImageLoader;

    public ListAdapter(Activity activity, RecyclerView recyclerView, ExploreItem exploreItem) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.exploreItem = exploreItem;
        int size = activity.getResources().getDimensionPixelSize(R.dimen.explore_list_thumbnail_size);
        this.thumbnailLoader = new ThumbnailLoader(activity);
        thumbnailLoader.setThumbnailSize(size, size);
        this.coverImageLoader = new CoverImageLoader(activity);
        coverImageLoader.resize(size, size);
    }

    /**
     * Lays the list out for this adapter and shows the item's current groups.
     */
    public void prepareLayout() {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        notifyDataSetChanged();
    }

    public void release() {
        thumbnailLoader.release();
        coverImageLoader.release();
    }

    @Override
    public int getItemCount() {
        return exploreItem.groups == null ? 0 : exploreItem.groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_explore_list_item, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExploreItem group = exploreItem.groups.get(position);
        GridAdapter.bindGroup(holder.itemView, group, thumbnailLoader, coverImageLoader);
        ExploreItem.setDelayedOnclickListener(holder.itemView, () -> GridAdapter.openGroup(activity, group));
    }
}
