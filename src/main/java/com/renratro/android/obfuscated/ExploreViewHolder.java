package com.renratro.android.obfuscated;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;

/**
 * Holds the views of one Explore category tile (adapter_explore_item): its thumbnail, the icon
 * shown over a placeholder, and its name. init looks them up.
 */
public class ExploreViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public ImageView tagIconView;
    public TextView titleView;

    public ExploreViewHolder(View itemView) {
        super(itemView);
    }

    public void init() {
        thumbnailView = itemView.findViewById(R.id.adapter_explore_item_thumbnail);
        tagIconView = itemView.findViewById(R.id.adapter_explore_item_tag_icon);
        titleView = itemView.findViewById(R.id.adapter_explore_item_title);
    }
}
