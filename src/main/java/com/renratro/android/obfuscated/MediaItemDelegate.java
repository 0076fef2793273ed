package com.renratro.android.obfuscated;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.views.WatermarkImageView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * One thumbnail row of a {@link MediaAdapter}: the file's thumbnail with a check mark while the
 * list is selecting, and a video's duration. A tap in selection mode checks or unchecks it
 * through the selection controller; otherwise taps and long presses go to the adapter's
 * listeners, which find this delegate in the view's tag. Two delegates are equal when they show
 * the same file, so a selection survives a reload of the list.
 */
public class MediaItemDelegate implements ViewHolderDelegate<MediaItemDelegate.Holder> {
    protected final MediaFile mediaFile;
    protected final MediaSelectionController selectionController;
    protected final ViewTagTracker viewTagTracker;
    protected final ThumbnailLoader thumbnailLoader;
    protected final View.OnClickListener clickListener;
    protected final View.OnLongClickListener longClickListener;

    public MediaItemDelegate(MediaFile mediaFile, MediaSelectionController selectionController, ViewTagTracker viewTagTracker,
                             ThumbnailLoader thumbnailLoader, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        this.mediaFile = mediaFile;
        this.selectionController = selectionController;
        this.viewTagTracker = viewTagTracker;
        this.thumbnailLoader = thumbnailLoader;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public Holder createViewHolder(View v, MediaAdapter owner) {
        return new Holder(v);
    }

    @Override
    public void bindViewHolder(Holder holder, int position, MediaAdapter adapter) {
        WatermarkImageView view = (WatermarkImageView) holder.itemView;
        view.setTag(this);
        thumbnailLoader.load(mediaFile, view.getContentView());

        boolean disabled = adapter.isDisabled(mediaFile);
        view.getContentView().setAlpha(disabled ? 0.4f : 1f);
        if (adapter.isSelectionMode() && !disabled) {
            view.setUpperRightWatermarkImage(R.drawable.ic_checkbox_marked_transparent_36dp);
            // The check mark is dimmed while the file is not picked.
            view.getUpperRightWatermarkImage().setImageAlpha(adapter.isItemSelected(this) ? 255 : 90);
        } else {
            view.setUpperRightWatermarkImage(null);
        }
        view.setLowerLeftWatermarkText(mediaFile.isVideo() ? formatDuration(mediaFile.timeDuration) : null);

        view.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (!adapter.isSelectionMode()) {
                clickListener.onClick(v);
            } else if (!adapter.isDisabled(mediaFile) && adapterPosition != RecyclerView.NO_POSITION) {
                selectionController.setItemChecked(!adapter.isItemSelected(this), adapterPosition);
            }
        });
        view.setOnLongClickListener(longClickListener);
        viewTagTracker.track(view, position);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.adapter_media_thumbnail;
    }

    /**
     * The file this row shows.
     */
    @Nullable
    @Override
    public Object getId() {
        return mediaFile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItemDelegate && mediaFile.equals(((MediaItemDelegate) o).mediaFile);
    }

    @Override
    public int hashCode() {
        return mediaFile.hashCode();
    }

    /**
     * A duration in milliseconds as m:ss, or h:mm:ss from an hour up.
     */
    private static String formatDuration(long millis) {
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * Holds a thumbnail row; its item view is a WatermarkImageView.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
