package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.io.File;
import java.io.IOException;

/**
 * Image file helpers for the slideshow exporter.
 */
public final class ImageHelper {
    private ImageHelper() {
    }

    /**
     * Turns a bitmap decoded from the file upright by the file's EXIF orientation (rotations 3, 6
     * and 8). Without a readable orientation the bitmap is returned as it is.
     */
    public static Bitmap correctOrientation(String path, Bitmap bitmap) {
        int degrees;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                default: return bitmap;
            }
        } catch (IOException e) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Downloads the cloud file's temp copy again and returns it. */
    public static File regenerateFile(Context context, MediaFile mediaFile) {
        return SyncDownloader.TempFileHelper.fetchFile(context, mediaFile, new SyncDownloader.TempFileHelper.CancelCheck() {
            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isStopped() {
                return false;
            }
        }, false);
    }
}
