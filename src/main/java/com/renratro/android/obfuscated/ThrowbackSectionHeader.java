package com.renratro.android.obfuscated;

import android.view.View;

import com.renratro.android.mediabackup.vault.R;

public class ThrowbackSectionHeader extends SectionHeader {
    public final ThrowbackMediaAdapter adapter;

    public ThrowbackSectionHeader(ThrowbackMediaAdapter throwbackMediaAdapter, String title, View.OnClickListener headerClickListener, View.OnClickListener selectClickListener) {
        super(title, headerClickListener, selectClickListener);
        this.adapter = throwbackMediaAdapter;
    }

    /**
     * Both the title and the action view toggle selection. The action label shows cancel while
     * selecting and select otherwise.
     */
    @Override
    public void bindHeader(SectionHeader.ViewHolder holder, int i, SectionItem sectionItem) {
        // Toggles selection mode for the whole section
        View.OnClickListener listener = view -> {
            if (adapter.isSelectionMode()) {
                adapter.exitSelectionMode();
            } else {
                adapter.enterSelectionMode();
            }
        };
        holder.titleView.setOnClickListener(listener);
        holder.titleView.setText(this.adapter.getSectionTitle(i));
        holder.actionView.setOnClickListener(listener);
        // 0 is View.VISIBLE; the action view is always shown.
        holder.actionView.setVisibility(0);
        holder.actionView.setText(this.adapter.isSelectionMode() ? R.string.throwback_cancel_selection : R.string.media_thumbnail_select);
    }
}
