package com.renratro.android.obfuscated;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Size;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the thumbnail of a file on the device (a PNG in the app's cache, where the viewer also
 * finds it) and uploads it to the file's thumbnail URL.
 */
public class ThumbnailUploader {
    private static final Size THUMBNAIL_SIZE = new Size(512, 512);

    public final Logger logger = LoggerFactory.getLogger(ThumbnailUploader.class);
    public final Context context;

    public ThumbnailUploader(Context context) {
        this.context = context;
    }

    /**
     * @return true when the thumbnail was uploaded, false when none could be made from the file.
     * @throws IOException when the upload failed.
     */
    public boolean upload(MediaFile file) throws IOException {
        File thumbnailFile = MediaCacheFiles.getThumbnailFile(context, file);
        Bitmap thumbnail;
        try {
            thumbnail = file.isVideo()
                    ? ThumbnailUtils.createVideoThumbnail(new File(file.path), THUMBNAIL_SIZE, null)
                    : imageThumbnail(file.path);
        } catch (IOException e) {
            logger.warn("No thumbnail for file [" + file.fileName + "]: " + e);
            return false;
        }
        OutputStream out = new FileOutputStream(thumbnailFile);
        try {
            thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            CloseUtil.closeQuietly(out);
            thumbnail.recycle();
        }

        InputStream in = new FileInputStream(thumbnailFile);
        try {
            new BaseHttpClient(context).execute("PUT", file.thumbUrl, "image/png", file.thumbUploadHeaders, in,
                    (StreamWriter<InputStream>) (content, body) -> {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        while ((read = content.read(buffer)) != -1) {
                            body.write(buffer, 0, read);
                        }
                    }, null);
        } finally {
            CloseUtil.closeQuietly(in);
        }
        return true;
    }

    /** The photo decoded and cut to the thumbnail size. */
    private static Bitmap imageThumbnail(String path) throws IOException {
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (photo == null) {
            throw new IOException("not an image: " + path);
        }
        return ThumbnailUtils.extractThumbnail(photo, THUMBNAIL_SIZE.getWidth(), THUMBNAIL_SIZE.getHeight(),
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
