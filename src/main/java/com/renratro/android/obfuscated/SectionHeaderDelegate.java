package com.renratro.android.obfuscated;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;

/**
 * The header row above a section of a {@link MediaAdapter}: the section's title and, while the
 * list is selecting, a button that selects or deselects the whole section. The listeners are set
 * when the holder is made and find this delegate in the views' tags. Two headers are equal when
 * their titles are.
 */
public class SectionHeaderDelegate implements ViewHolderDelegate<SectionHeaderDelegate.Holder> {
    protected final String title;
    protected final View.OnClickListener selectClickListener;
    protected final View.OnClickListener headerClickListener;

    public SectionHeaderDelegate(String title, View.OnClickListener selectClickListener, View.OnClickListener headerClickListener) {
        this.title = title;
        this.selectClickListener = selectClickListener;
        this.headerClickListener = headerClickListener;
    }

    @Override
    public Holder createViewHolder(View v, MediaAdapter owner) {
        Holder holder = new Holder(v);
        holder.selectButton.setOnClickListener(selectClickListener);
        holder.itemView.setOnClickListener(headerClickListener);
        return holder;
    }

    @Override
    public void bindViewHolder(Holder holder, int position, MediaAdapter adapter) {
        holder.titleView.setText(title);
        if (adapter.isSelectionMode() && adapter.allowsMultiSelect()) {
            ViewTagTracker.fadeIn(holder.selectButton, 300);
        } else {
            ViewTagTracker.fadeOut(holder.selectButton, 300);
        }
        holder.selectButton.setText(adapter.isSelectionMode() && adapter.isItemSelected(this)
                ? R.string.media_thumbnail_deselect : R.string.media_thumbnail_select);
        holder.selectButton.setTag(this);
        holder.titleView.setTag(this);
        holder.itemView.setTag(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_media_section_header;
    }

    /**
     * The section's title.
     */
    @Nullable
    @Override
    public Object getId() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SectionHeaderDelegate && title.equals(((SectionHeaderDelegate) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }

    /**
     * Holds a header row: the title and the select button.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView selectButton;

        public Holder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.adapter_media_section_title);
            selectButton = itemView.findViewById(R.id.adapter_media_section_select);
        }
    }
}
