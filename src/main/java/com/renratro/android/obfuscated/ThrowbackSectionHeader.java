/*
 * Binds the header row of the throwback list. The title shows the adapter's section title, and
 * both the title and the select button toggle the adapter's selection mode through one listener.
 * The button label matches the mode at bind time: the cancel text while selecting, the select text
 * otherwise.
 */
package com.renratro.android.obfuscated;

import android.view.View;

import com.renratro.android.mediabackup.vault.R;

public class ThrowbackSectionHeader extends SectionHeaderDelegate {
    public final ThrowbackMediaAdapter adapter;

    public ThrowbackSectionHeader(ThrowbackMediaAdapter throwbackMediaAdapter, String title, View.OnClickListener headerClickListener, View.OnClickListener selectClickListener) {
        super(title, selectClickListener, headerClickListener);
        this.adapter = throwbackMediaAdapter;
    }

    @Override
    public void bindViewHolder(SectionHeaderDelegate.Holder holder, int i, MediaAdapter mediaAdapter) {
        // Toggles selection mode for the whole section
        View.OnClickListener listener = view -> {
            // Uses the adapter stored in the field, not the mediaAdapter passed to bindViewHolder.
            if (adapter.isSelectionMode()) {
                adapter.clearSelection();
            } else {
                adapter.startSelection();
            }
        };
        holder.titleView.setOnClickListener(listener);
        holder.titleView.setText(this.adapter.getSectionTitle(i));
        holder.selectButton.setOnClickListener(listener);
        // 0 is View.VISIBLE, so the button always shows.
        holder.selectButton.setVisibility(0);
        // The label is read only here, so after a toggle it changes only once the row is bound
        // again.
        holder.selectButton.setText(this.adapter.isSelectionMode() ? R.string.throwback_cancel_selection : R.string.media_thumbnail_select);
    }
}
