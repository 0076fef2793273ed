package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads media file thumbnails into image views with Glide: the file itself when it is on the
 * device, otherwise its cloud thumbnail URL with the thumbnail headers. Requests run on the
 * application's request manager (the hosts are stand-in activities without a lifecycle), so
 * owners cancel them with cancel or release. Call from the main thread.
 */
public class ThumbnailLoader {
    private final Context context;
    private final Map<MediaFile, ImageView> targets = new HashMap<>();
    private RequestManager requestManager;
    private int width;
    private int height;

    public ThumbnailLoader(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Decodes thumbnails at this size (pixels). Until it is set, the view's own size is used.
     */
    public void setThumbnailSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Shows the file's thumbnail, center-cropped. A file with neither a device copy nor a
     * thumbnail URL shows only the grey placeholder.
     */
    public void load(@NonNull MediaFile file, @NonNull ImageView imageView) {
        ColorDrawable placeholder = new ColorDrawable(context.getColor(R.color.placeholder_grey));
        targets.values().remove(imageView);
        Object source = getSource(file);
        if (source == null) {
            getRequestManager().clear(imageView);
            imageView.setImageDrawable(placeholder);
            return;
        }
        if (width > 0 && height > 0) {
            getRequestManager().load(source).placeholder(placeholder).override(width, height).centerCrop().into(imageView);
        } else {
            getRequestManager().load(source).placeholder(placeholder).centerCrop().into(imageView);
        }
        targets.put(file, imageView);
    }

    /**
     * Stops the file's pending load and clears the image it was loading into.
     */
    public void cancel(@NonNull MediaFile file) {
        ImageView imageView = targets.remove(file);
        if (imageView != null) {
            getRequestManager().clear(imageView);
        }
    }

    /**
     * Cancels every load this loader started.
     */
    public void release() {
        for (MediaFile file : new ArrayList<>(targets.keySet())) {
            cancel(file);
        }
    }

    private Object getSource(MediaFile file) {
        if (file.isOnDevice() && file.path != null) {
            return new File(file.path);
        }
        if (file.thumbUrl == null) {
            return null;
        }
        List<ParserArgument> headers = file.thumbHeaders;
        if (headers == null || headers.isEmpty()) {
            return file.thumbUrl;
        }
        LazyHeaders.Builder builder = new LazyHeaders.Builder();
        for (ParserArgument header : headers) {
            builder.addHeader(header.getName(), header.getValue());
        }
        return new GlideUrl(file.thumbUrl, builder.build());
    }

    private RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = Glide.with(context);
        }
        return requestManager;
    }
}
