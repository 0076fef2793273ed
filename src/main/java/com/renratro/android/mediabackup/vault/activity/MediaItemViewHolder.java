/*
 * Binds one thumbnail in the Add-mode selection list and marks files that are already in the
 * chosen album. After the base binding, a file whose id appears in that album gets a dark overlay,
 * loses its checkbox watermark and is disabled. Any other file gets the checkbox back, and any
 * leftover overlay is removed. The overlay view is kept as the tag of the upper-right watermark
 * view, so a recycled thumbnail view can find and remove it.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.views.WatermarkImageView;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaItemDelegate;
import com.renratro.android.obfuscated.MediaSelectionController;
import com.renratro.android.obfuscated.ThumbnailLoader;
import com.renratro.android.obfuscated.ViewTagTracker;

import java.util.Iterator;
import java.util.List;

public class MediaItemViewHolder extends MediaItemDelegate {
    /**
     * File compared by id against the album; SelectionAdapter passes the same file here and to the
     * base class.
     */
    private final MediaFile mediaFile;
    /**
     * Gives access to the host activity for building the overlay.
     */
    private final SelectionAdapter adapter;

    public MediaItemViewHolder(SelectionAdapter adapter, MediaFile mediaFile, MediaSelectionController mediaController, ViewTagTracker thumbnailTagTracker, ThumbnailLoader thumbnailLoader, View.OnClickListener onThumbnailClickedListener, View.OnLongClickListener onThumbnailLongClickedListener, MediaFile mediaFile2) {
        super(mediaFile, mediaController, thumbnailTagTracker, thumbnailLoader, onThumbnailClickedListener, onThumbnailLongClickedListener);
        this.adapter = adapter;
        this.mediaFile = mediaFile2;
    }

    @Override
    public void bindViewHolder(MediaItemDelegate.Holder holder, int position, MediaAdapter mediaAdapter) {
        // The base binding runs first, and the steps below override its watermark and enabled
        // state.
        super.bindViewHolder(holder, position, mediaAdapter);
        WatermarkImageView thumbnailView = (WatermarkImageView)holder.itemView;
        List<MediaFile> selectedFiles = AlbumItemSelectionActivity.getSelectedAlbum().getMediaFiles();
        Iterator selectedIterator = selectedFiles.iterator();

        while(true) {
            while(selectedIterator.hasNext()) {
                MediaFile selectedMediaFile = (MediaFile)selectedIterator.next();
                if (selectedMediaFile.id == this.mediaFile.id) {
                    // Files already in the album are dimmed and cannot be selected again
                    if (thumbnailView.getUpperRightWatermarkImage().getTag() == null) {
                        View alreadySelectedView = new View(SelectionAdapter.getHostActivity(this.adapter));
                        alreadySelectedView.setBackgroundColor(ContextCompat.getColor(SelectionAdapter.getContextActivity(this.adapter), android.R.color.black));
                        alreadySelectedView.setAlpha(0.8F);
                        // -1 by -1 is MATCH_PARENT in both directions, so the overlay covers the
                        // whole thumbnail.
                        thumbnailView.addView(alreadySelectedView, -1, -1);
                        thumbnailView.getUpperRightWatermarkImage().setTag(alreadySelectedView);
                    }

                    thumbnailView.setUpperRightWatermarkImage(null);
                    thumbnailView.setEnabled(false);
                    return;
                }
            }

            // A recycled view may still carry an overlay from an album file bound earlier. It is
            // removed and the tag cleared before the checkbox returns.
            if (thumbnailView.getUpperRightWatermarkImage().getTag() != null) {
                thumbnailView.removeView((View)thumbnailView.getUpperRightWatermarkImage().getTag());
            }

            thumbnailView.getUpperRightWatermarkImage().setTag(null);
            thumbnailView.setUpperRightWatermarkImage(R.drawable.ic_checkbox_marked_transparent_36dp);
            thumbnailView.setEnabled(true);
            return;
        }
    }
}
