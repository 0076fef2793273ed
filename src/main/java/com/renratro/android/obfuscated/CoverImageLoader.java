package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.Face;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a person's face: the file the face is in is decoded off the main thread at the set size
 * and cut to the face's bounding box, "left,top,right,bottom" as fractions of the picture (the
 * whole picture when the box is missing or unreadable). A file with no copy on the device shows
 * its thumbnail instead. A view bound again shows only its latest face.
 */
public class CoverImageLoader {
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, Face> bound = new WeakHashMap<>();
    private final ThumbnailLoader thumbnailLoader;
    private int width;
    private int height;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

    public CoverImageLoader(Context context) {
        this.context = context.getApplicationContext();
        this.thumbnailLoader = new ThumbnailLoader(context);
    }

    /**
     * The size pictures are decoded at, in pixels.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        thumbnailLoader.setThumbnailSize(width, height);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void bind(Face face, ImageView imageView) {
        imageView.setScaleType(scaleType);
        imageView.setImageResource(R.color.placeholder_grey);
        bound.put(imageView, face);
        int decodeWidth = width;
        int decodeHeight = height;
        executor.execute(() -> {
            MediaFile file = MediaFileDao.getInstance(context).findById(face.fileId);
            Bitmap bitmap = file != null && file.isOnDevice() && file.path != null
                    ? cropToFace(AppUtils.decodeSampledBitmap(file.path, decodeWidth, decodeHeight), face.boundingBox)
                    : null;
            mainHandler.post(() -> {
                if (bound.get(imageView) != face) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else if (file != null) {
                    thumbnailLoader.load(file, imageView);
                }
            });
        });
    }

    /**
     * Stops loading; nothing bound before is shown afterwards.
     */
    public void release() {
        bound.clear();
        executor.shutdownNow();
        thumbnailLoader.release();
    }

    private static Bitmap cropToFace(Bitmap bitmap, String boundingBox) {
        if (bitmap == null || boundingBox == null) {
            return bitmap;
        }
        String[] parts = boundingBox.split(",");
        if (parts.length != 4) {
            return bitmap;
        }
        try {
            int left = (int) (Float.parseFloat(parts[0].trim()) * bitmap.getWidth());
            int top = (int) (Float.parseFloat(parts[1].trim()) * bitmap.getHeight());
            int right = (int) (Float.parseFloat(parts[2].trim()) * bitmap.getWidth());
            int bottom = (int) (Float.parseFloat(parts[3].trim()) * bitmap.getHeight());
            left = Math.max(0, left);
            top = Math.max(0, top);
            right = Math.min(bitmap.getWidth(), right);
            bottom = Math.min(bitmap.getHeight(), bottom);
            if (right <= left || bottom <= top) {
                return bitmap;
            }
            return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
        } catch (NumberFormatException e) {
            return bitmap;
        }
    }
}
