/*
 * Drives a horizontal RecyclerView strip of explore categories. The constructor wires the adapter
 * into the given RecyclerView: a horizontal LinearLayoutManager, stable ids, and a recycler
 * listener that clears the image request and cancels any pending media load of a recycled holder.
 * The list starts with four placeholder entries (location, holidays, videos, selfies), sorted by
 * display name. setItems rebuilds the list, swapping real entries in for those four tags,
 * appending other tags, and sorting again. Binding shows a static tag icon for a placeholder, or
 * loads the first media file of a real entry into the thumbnail.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter class for Explore thumbnail recyclerview
 */
public class ExploreAdapter extends RecyclerView.Adapter<ExploreViewHolder> {

    public final Context context;
    public final ThumbnailLoader mediaLoader;
    public final ViewTagTracker itemTracker;
    /**
     * Used for both width and height, so thumbnails are square.
     */
    public final int thumbnailSize;
    public final int edgeMargin;
    public final int itemMargin;
    /**
     * Not final because setItems replaces the whole list instead of editing it.
     */
    public List<ExploreItem> items;
    /**
     * Maps a placeholder tag name to its drawable; onBindViewHolder reads it only for placeholder
     * entries.
     */
    public final Map<String, Integer> tagIconIds = new HashMap<>(3);

    /**
     * Fields are set before populateExploreItems because it reads context and items.
     * setHasStableIds comes before setAdapter because RecyclerView rejects that call once the
     * adapter has observers.
     */
    public ExploreAdapter(@NonNull Context context, @NonNull RecyclerView recyclerView) {
        this.context = context;
        mediaLoader = new ThumbnailLoader(this.context);
        itemTracker = new ViewTagTracker();
        thumbnailSize = context.getResources().getDimensionPixelOffset(R.dimen.adapter_explore_thumbnail_size);
        mediaLoader.setThumbnailSize(thumbnailSize, thumbnailSize);
        edgeMargin = context.getResources().getDimensionPixelOffset(R.dimen.adapter_explore_edge_margin);
        itemMargin = context.getResources().getDimensionPixelOffset(R.dimen.adapter_explore_item_margin);
        items = new ArrayList<>(4);
        populateExploreItems();

        recyclerView.setItemAnimator(new ThrowbackItemAnimator());
        // When a holder leaves the pool, the thumbnail's image request is cleared and the media
        // file kept in the view tag is cancelled, so a late load cannot land in a reused view.
        recyclerView.setRecyclerListener(holder -> {
            if (holder instanceof ExploreViewHolder) {
                ExploreViewHolder exploreViewHolder = (ExploreViewHolder) holder;
                // Release image requests for the thumbnail
                ImageLoader.with(this.context).clear(exploreViewHolder.thumbnailView);
                // Cancel media load
                if (exploreViewHolder.itemView.getTag() != null && exploreViewHolder.itemView.getTag() instanceof MediaFile) {
                    mediaLoader.cancel((MediaFile) exploreViewHolder.itemView.getTag());
                }
            }
        });

        this.setHasStableIds(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void releaseResources() {
        mediaLoader.release();
    }

    /**
     * Appends rather than clears, so each call on the same list would add four more entries;
     * setItems gives it a fresh list first. tagIconIds keys repeat, so refilling it just
     * overwrites.
     */
    public final void populateExploreItems() {
        // Hardcoded items to be shown as place holders until we populate them with actual data.
        ExploreItem locationItem = new ExploreItem();
        locationItem.tagName = context.getString(R.string.explore_tag_location);
        locationItem.displayName = context.getString(R.string.explore_display_name_location);
        locationItem.isPlaceHolder = true;
        items.add(locationItem);

        ExploreItem holidayItem = new ExploreItem();
        holidayItem.tagName = context.getString(R.string.explore_tag_holiday);
        holidayItem.displayName = context.getString(R.string.explore_display_name_holidays);
        items.add(holidayItem);
        holidayItem.isPlaceHolder = true;

        ExploreItem videoItem = new ExploreItem();
        videoItem.tagName = context.getString(R.string.explore_tag_videos);
        videoItem.displayName = context.getString(R.string.explore_display_name_videos);
        videoItem.isPlaceHolder = true;
        items.add(videoItem);

        ExploreItem selfieItem = new ExploreItem();
        selfieItem.tagName = context.getString(R.string.explore_tag_selfies);
        selfieItem.displayName = context.getString(R.string.explore_display_name_selfies);
        selfieItem.isPlaceHolder = true;
        items.add(selfieItem);

        // Ordering ignores case: "Videos" and "holidays" compare as "videos" and "holidays", so
        // holidays comes first.
        Collections.sort(items, (item1, item2) -> item1.displayName.toLowerCase().compareTo(item2.displayName.toLowerCase()));

        // Static tag icons
        tagIconIds.put(locationItem.tagName, R.drawable.ic_default_explore_location);
        tagIconIds.put(holidayItem.tagName, R.drawable.ic_default_explore_holiday);
        tagIconIds.put(videoItem.tagName, R.drawable.ic_default_explore_video);
        tagIconIds.put(selfieItem.tagName, R.drawable.ic_default_explore_selfie);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The tag name's hash is the id, so after a re-sort an entry keeps its id and RecyclerView
        // can follow it to its new position.
        return items.get(position).tagName.hashCode();
    }

    /**
     * Replaces only the first entry with the same tag name and keeps its position; if no tag
     * matches, nothing is added.
     */
    public final void replaceItem(ExploreItem item) {
        // replace place holder hard coded items
        for (int i = 0; i < items.size(); i++) {
            if (item.tagName.equals(items.get(i).tagName)) {
                items.set(i, item);
                break;
            }
        }
    }

    @NonNull
    @Override
    public ExploreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View exploreItemView = LayoutInflater.from(context).inflate(R.layout.adapter_explore_item, parent, false);
        ExploreViewHolder exploreItemViewHolder = new ExploreViewHolder(exploreItemView);
        exploreItemViewHolder.init();
        return exploreItemViewHolder;
    }

    /**
     * Entries with neither sub items nor media files are dropped, so an empty known tag keeps its
     * placeholder. Example: input holiday (with files), an empty tag, and a new tag with sub items
     * gives the holiday entry in place of its placeholder, the empty tag skipped, and the new tag
     * appended, five entries in all, then sorted.
     */
    public void setItems(@NonNull List<ExploreItem> exploreItems) {
        items = new ArrayList<>(exploreItems.size());
        populateExploreItems();
        ExploreItem exploreItem;
        for (int i = 0; i < exploreItems.size(); i++) {
            exploreItem = exploreItems.get(i);
            if (exploreItem.hasSubItems() || exploreItem.hasMediaFiles()) {
                if (context.getString(R.string.explore_tag_location).equals(exploreItem.tagName)) {
                    replaceItem(exploreItem);
                } else if (context.getString(R.string.explore_tag_holiday).equals(exploreItem.tagName)) {
                    replaceItem(exploreItem);
                } else if (context.getString(R.string.explore_tag_videos).equals(exploreItem.tagName)) {
                    replaceItem(exploreItem);
                } else if (context.getString(R.string.explore_tag_selfies).equals(exploreItem.tagName)) {
                    replaceItem(exploreItem);
                } else {
                    items.add(exploreItem);
                }
            }
        }
        Collections.sort(items, (item1, item2) -> item1.displayName.toLowerCase().compareTo(item2.displayName.toLowerCase()));
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ExploreViewHolder exploreViewHolder, int position) {
        // Guards against a position past the end of a list that setItems has just replaced.
        if (position >= items.size()) {
            return;
        }
        ExploreItem exploreItem = items.get(position);
        // Name
        exploreViewHolder.titleView.setText(exploreItem.displayName);
        // Margins
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // The first item gets twice the edge margin on its left and the last twice on its right;
        // all other sides use itemMargin. With a single item, both sides get the double edge
        // margin.
        params.setMargins((position == 0 ? edgeMargin * 2 : itemMargin), 0, (position == getItemCount() - 1 ? edgeMargin * 2 : itemMargin), 0);
        exploreViewHolder.itemView.setLayoutParams(params);
        // Click listener
        ExploreItem.setDelayedOnclickListener(exploreViewHolder.itemView, () -> AppUtils.openExploreItem(context,exploreItem,null));
        // Thumbnail
        if (exploreItem.isPlaceHolder) {
            exploreViewHolder.tagIconView.setVisibility(View.VISIBLE);
            exploreViewHolder.tagIconView.setImageResource(tagIconIds.get(exploreItem.tagName));
            exploreViewHolder.thumbnailView.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize));
            exploreViewHolder.thumbnailView.setImageResource(2131099775);
        } else {
            exploreViewHolder.tagIconView.setVisibility(View.GONE);

            // Files of all sub items are gathered in order; without sub items, the entry's own
            // files are used if it has file ids. If neither applies, the list stays empty and no
            // thumbnail load starts.
            List<MediaFile> mediaFiles = new ArrayList<>();
            if (exploreItem.hasSubItems()) {
                for (ExploreItem subItem : exploreItem.groups) {
                    mediaFiles.addAll(subItem.getMediaFiles());
                }
            } else if (exploreItem.hasFileIds()) {
                mediaFiles.addAll(exploreItem.getMediaFiles());
            }

            if (!mediaFiles.isEmpty()) {
                // The thumbnail is whichever file FileKeys.sort puts first.
                FileKeys.sort(mediaFiles);
                MediaFile mediaFile = mediaFiles.get(0);
                mediaLoader.load(mediaFile, exploreViewHolder.thumbnailView);
                // The tag lets the recycler listener cancel this exact load later.
                exploreViewHolder.itemView.setTag(mediaFile);
            }
        }
        // getAdapterPosition can differ from position while updates are still pending.
        itemTracker.track(exploreViewHolder.itemView, exploreViewHolder.getAdapterPosition());
    }
}
