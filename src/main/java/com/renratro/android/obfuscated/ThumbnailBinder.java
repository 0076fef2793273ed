package com.renratro.android.obfuscated;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.util.List;

/**
 * Shows a card's files in two stacked image views. bind shows the first file; with crossfade and
 * more than one file it then fades to the next file every interval ms, round and round, the
 * hidden view loading the file after the one on show. unbind stops the cycle and the loads.
 */
public class ThumbnailBinder {
    private static final int FADE_DURATION = 600;

    private final List<MediaFile> files;
    private final boolean crossfade;
    private final int interval;
    private final ThumbnailLoader thumbnailLoader;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextStep = this::showNext;
    private ImageView front;
    private ImageView back;
    private int index;

    public ThumbnailBinder(List<MediaFile> files, ImageView imageView1, ImageView imageView2, boolean crossfade, int interval) {
        this.files = files;
        this.front = imageView1;
        this.back = imageView2;
        this.crossfade = crossfade;
        this.interval = interval;
        thumbnailLoader = new ThumbnailLoader(imageView1.getContext());
        int size = imageView1.getResources().getDimensionPixelSize(R.dimen.throwback_item_size);
        thumbnailLoader.setThumbnailSize(size, size);
    }

    public void bind() {
        handler.removeCallbacks(nextStep);
        index = 0;
        front.setAlpha(1f);
        back.setAlpha(0f);
        if (files.isEmpty()) {
            return;
        }
        thumbnailLoader.load(files.get(0), front);
        if (crossfade && files.size() > 1) {
            thumbnailLoader.load(files.get(1), back);
            handler.postDelayed(nextStep, interval);
        }
    }

    public void unbind() {
        handler.removeCallbacks(nextStep);
        front.animate().cancel();
        back.animate().cancel();
        thumbnailLoader.release();
    }

    /**
     * Fades the preloaded view in over the one on show, then swaps their roles and preloads the
     * following file into the view now hidden.
     */
    private void showNext() {
        index = (index + 1) % files.size();
        ImageView shown = back;
        ImageView hidden = front;
        shown.animate().alpha(1f).setDuration(FADE_DURATION);
        hidden.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() ->
                thumbnailLoader.load(files.get((index + 1) % files.size()), hidden));
        front = shown;
        back = hidden;
        handler.postDelayed(nextStep, interval);
    }
}
