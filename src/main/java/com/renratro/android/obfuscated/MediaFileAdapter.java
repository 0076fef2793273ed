/*
 * Shows MediaFile thumbnails in a RecyclerView, one cell per entry in the files Vector. The
 * constructor creates a ThumbnailLoader sized from a dimension, and each bind loads the file's
 * thumbnail into its cell. When the separate totalCount is above 3, the last cell also gets an
 * overlay and a count of the files beyond the first three.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.util.Vector;

public class MediaFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ThumbnailLoader thumbnailLoader;

    /**
     * This is the caller's Vector itself, not a copy, so later changes to it are what getItemCount
     * and binding read.
     */
    public final Vector<MediaFile> files;
    /**
     * Count of all files, which may exceed files.size(); it only drives the overflow label on the
     * last cell.
     */
    public int totalCount;
    public final Context context;
    public final LayoutInflater inflater;

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView;
        public ImageView overlayView;
        public TextView photoCountView;

        public ThumbnailViewHolder(View view) {
            super(view);
            thumbnailView = (ImageView) view.findViewById(R.id.thumbnail_image_view);
            overlayView = (ImageView) view.findViewById(R.id.overlay_image_view);
            photoCountView = (TextView) view.findViewById(R.id.no_of_photos);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public MediaFileAdapter(@NonNull final Context context, @NonNull final Vector<MediaFile> files, int count) {
        this.context = context;

        inflater = LayoutInflater.from(context);
        totalCount = count;
        this.files = files;
        // The dimension is truncated to int, scaled by 0.6 and truncated again, e.g. 100.9 gives
        // 100 and then 60; the same size is used for width and height.
        int thumbnailSize = (int) ((int) context.getResources().getDimension(2131165925) * .6);
        thumbnailLoader = new ThumbnailLoader(context);
        thumbnailLoader.setThumbnailSize(thumbnailSize, thumbnailSize);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
        int itemCount = getItemCount();

        MediaFile currentFile = files.get(position);
        thumbnailLoader.load(currentFile, thumbnailViewHolder.thumbnailView);

        // Shows how many files lie beyond the first three, capped at 999: a totalCount of 10 gives
        // 7, and 1003 or more gives 999.
        if (totalCount > 3 && position == itemCount - 1) {
            int displayOverflow = (totalCount >= 1003) ? 999 : totalCount - 3;

            thumbnailViewHolder.photoCountView.setText(context.getString(R.string.optimize_expand_text, displayOverflow));
            thumbnailViewHolder.overlayView.setVisibility(View.VISIBLE);
            thumbnailViewHolder.photoCountView.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders may still carry the overlay from a last cell, so every other
            // position hides it explicitly.
            thumbnailViewHolder.overlayView.setVisibility(View.GONE);
            thumbnailViewHolder.photoCountView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View thumbnailView = inflater.inflate(2131558666, parent, false);

        return new ThumbnailViewHolder(thumbnailView);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are added or removed.
        return position;
    }
}
