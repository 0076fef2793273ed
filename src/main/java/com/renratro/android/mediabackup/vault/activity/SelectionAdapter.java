/*
 * Media adapter used when adding files to an existing album. It builds the custom thumbnail and
 * header delegates and treats files already in the static selected album as selected. When a whole
 * section is checked, it leaves those files out. The static accessors give the delegates the
 * activity and a section's items.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.obfuscated.GalleryListener;
import com.renratro.android.obfuscated.MediaItemDelegate;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.SectionHeaderDelegate;
import com.renratro.android.obfuscated.ViewHolderDelegate;

import java.util.Iterator;
import java.util.List;

public class SelectionAdapter extends MediaAdapter {
    public SelectionAdapter(AlbumItemSelectionActivity.AlbumItemSelectionFragment fragment, Activity activity, RecyclerView recyclerView, List<ViewHolderDelegate> selectedThumbnails) {
        super(activity, recyclerView, selectedThumbnails);
    }

    @Override
    public MediaItemDelegate createThumbnail(MediaFile mediaFile) {
        // setItemChecked serves as the selection controller. The file is passed twice: once to the
        // base delegate and once for the album comparison.
        return new MediaItemViewHolder(this, mediaFile, this::setItemChecked, this.viewTagTracker, this.thumbnailLoader, this.thumbnailClickListener, this.thumbnailLongClickListener, mediaFile);
    }

    @Override
    public SectionHeaderDelegate createSectionHeader(String sectionHeader) {
        return new SectionHeaderViewHolder(this, sectionHeader, this.selectAllClickListener, this.headerClickListener);
    }

    @Override
    public boolean isItemSelected(ViewHolderDelegate thumbnail) {
        // An item counts as selected when the user picked it or when its file is already in the
        // album. setSectionChecked never adds album files to selectedItems.
        return selectedItems.contains(thumbnail) || thumbnail.getId() instanceof MediaFile && AlbumItemSelectionActivity.getSelectedAlbum().getMediaFiles().contains((MediaFile)thumbnail.getId());
    }

    @Override
    public void setSectionChecked(int position, boolean isChecked) {
        List<ViewHolderDelegate> thumbnails = this.getSectionItems(position);
        List<MediaFile> selectedFiles = AlbumItemSelectionActivity.getSelectedAlbum().getMediaFiles();
        Iterator iterator = thumbnails.iterator();

        while(true) {
            while(iterator.hasNext()) {
                ViewHolderDelegate thumbnail = (ViewHolderDelegate)iterator.next();
                // Files already in the album are never toggled
                if (!selectedFiles.contains((MediaFile)thumbnail.getId())) {
                    if (isChecked) {
                        selectedItems.add(thumbnail);
                    } else {
                        selectedItems.remove(thumbnail);
                    }
                }
            }

            GalleryListener listener;
            // The loop's update clause calls each listener after it is read, passing the count of
            // user-picked items only. For example, checking a section of four new files when two
            // were picked elsewhere reports 6.
            for(iterator = this.galleryListeners.iterator(); iterator.hasNext(); listener.onSelectionCountChanged(selectedItems.size(), position)) {
                listener = (GalleryListener)iterator.next();
            }

            // Rebinds the rows after the header: a header at 5 with four thumbnails updates rows 6
            // through 9.
            this.notifyItemRangeChanged(position + 1, thumbnails.size());
            return;
        }
    }

    /**
     * Both accessors return the same activity field.
     */
    static Activity getHostActivity(SelectionAdapter adapter) {
        return adapter.activity;
    }

    static Activity getContextActivity(SelectionAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Section items for the header at the given position, as used by SectionHeaderViewHolder.
     */
    static List getItemFiles(SelectionAdapter adapter, int position) {
        return adapter.getSectionItems(position);
    }
}
