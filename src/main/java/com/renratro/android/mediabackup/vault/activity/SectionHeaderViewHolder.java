/*
 * Binds a section header in the Add-mode selection list. It checks the section's thumbnails
 * against the chosen album to decide whether the select button fades in or out. It then picks the
 * select or deselect label and tags the header views with this delegate.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.view.View;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.SectionHeaderDelegate;
import com.renratro.android.obfuscated.ViewHolderDelegate;
import com.renratro.android.obfuscated.ViewTagTracker;

import java.util.Iterator;
import java.util.List;

public class SectionHeaderViewHolder extends SectionHeaderDelegate {
    private final SelectionAdapter adapter;

    public SectionHeaderViewHolder(SelectionAdapter adapter, String sectionHeader, View.OnClickListener onClickListener, View.OnClickListener onHeaderClickListener) {
        super(sectionHeader, onClickListener, onHeaderClickListener);
        this.adapter = adapter;
    }

    @Override
    public void bindViewHolder(SectionHeaderDelegate.Holder holder, int position, MediaAdapter mediaAdapter) {
        List<ViewHolderDelegate> thumbnails = SelectionAdapter.getItemFiles(this.adapter, position);
        List<MediaFile> selectedFiles = AlbumItemSelectionActivity.getSelectedAlbum().getMediaFiles();
        // Starts true, so a section with no thumbnails also hides the button. Example: three files
        // with two already in the album sets it to false.
        boolean hasCheckedFiles = true;
        Iterator iterator = thumbnails.iterator();

        while(iterator.hasNext()) {
            ViewHolderDelegate thumbnail = (ViewHolderDelegate)iterator.next();
            // Uses List.contains, so matching relies on MediaFile equality rather than the id
            // comparison used in MediaItemViewHolder.
            if (!selectedFiles.contains((MediaFile)thumbnail.getId())) {
                hasCheckedFiles = false;
                break;
            }
        }

        // The select button is hidden when every file of the section is already in the album
        if (this.adapter.isSelectionMode() && !hasCheckedFiles) {
            ViewTagTracker.fadeIn(holder.selectButton, 300);
        } else {
            ViewTagTracker.fadeOut(holder.selectButton, 300);
        }

        // Deselect is shown only in selection mode and only when the adapter reports this header
        // as selected.
        holder.selectButton.setText((this.adapter.isSelectionMode() && this.adapter.isItemSelected(this) ? R.string.media_thumbnail_deselect : R.string.media_thumbnail_select));
        holder.titleView.setText(this.title);
        holder.selectButton.setTag(this);
        holder.titleView.setTag(this);
        holder.itemView.setTag(this);
    }
}
