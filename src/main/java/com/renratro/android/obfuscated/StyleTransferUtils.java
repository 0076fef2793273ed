/*
 * Manages local copies of style transfer images. downloadStyles fetches both images of each style
 * into a StyleTransfer folder under the app's files directory, then makes sure the source media
 * file is cached with a matching fingerprint. All paths come from styleImageFile, so download,
 * delete and gallery copy agree for the same inputs, and each name passes through
 * fileNameComponent to stay one path element. The download methods block while image futures
 * resolve. buildAnalyticsParams only turns the model into string pairs.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.model.StyleTransfer;
import com.google.android.gms.common.util.CollectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.concurrent.Future;

/**
 * Utilities for style transfer images.
 */
public class StyleTransferUtils {

    public static final Logger LOG = LoggerFactory.getLogger(StyleTransferUtils.class);

    /**
     * Always holds the five collection keys; styleName and artistName are added only when a style
     * is given. clickedBefore is the inverse of isNew: isNew true gives "false".
     */
    public static HashMap<String,String> buildAnalyticsParams(@NonNull final StyleTransfer styleTransfer, @Nullable final StyleTransfer.Style style) {
        final HashMap<String,String> analyticsParams = new HashMap<>(5);
        analyticsParams.put("photoCollectionId",styleTransfer.photoCollectionId);
        analyticsParams.put("photoCollectionCode",styleTransfer.photoCollectionCode);
        analyticsParams.put("clickedBefore",String.valueOf(!styleTransfer.isNew));
        analyticsParams.put("title",styleTransfer.title);
        analyticsParams.put("descriptionText",styleTransfer.descriptionText);

        if (style != null) {
            analyticsParams.put("styleName",style.styleName);
            analyticsParams.put("artistName",style.artistName);
        }

        return analyticsParams;
    }

    /**
     * Downloads style images from the given style transfer into local storage
     * @param context An android context.
     * @param styleTransfer The style transfer to download.
     */
    @WorkerThread
    public static void downloadStyles(@NonNull final Context context, @NonNull final StyleTransfer styleTransfer) {
        // An empty or missing style list also skips the media file caching below.
        if (CollectionUtils.isEmpty(styleTransfer.styles)) {
            return;
        }

        for(StyleTransfer.Style style : styleTransfer.styles) {
            LOG.debug("Downloading style: " + style, new Object[0]);
            // For each style, the user-stylized image (true) comes first, then the style's own
            // image (false).
            downloadStyleImage(context,styleTransfer,style,true);
            downloadStyleImage(context,styleTransfer,style,false);
        }

        // With no media file for fileId, only the style images are fetched.
        final MediaFile mediaFile = MediaFileDao.getInstance(context).findById(styleTransfer.fileId);
        if (mediaFile != null) {
            final File tempFile = SyncDownloader.TempFileHelper.getTempFile(context,mediaFile);
            try {
                // Fetches when the temp copy is missing or its fingerprint differs; a second
                // mismatch after fetching deletes the copy and reports a failure. The cancel check
                // returns false on both counts, so the fetch cannot be stopped. An IOException
                // from hashing or fetching is reported the same way.
                if (!tempFile.exists() || !FileHasher.getFingerprint(tempFile).equals(mediaFile.fileFingerPrint)) {
                    SyncDownloader.TempFileHelper.fetchFile(context,mediaFile, new SyncDownloader.TempFileHelper.CancelCheck(){
                        @Override
                        public boolean isStopped() {
                            return false;
                        }

                        @Override
                        public boolean isCancelled() {
                            return false;
                        }}, false);
                    if (!FileHasher.getFingerprint(tempFile).equals(mediaFile.fileFingerPrint)) {
                        SyncDownloader.TempFileHelper.deleteTempFile(context,mediaFile);
                        DownloadFailureHandler.handle(context,mediaFile);
                    }
                }
            } catch (IOException e) {
                LOG.error("IOException while cached style transfer file: " + mediaFile, e,  new Object[0]);
                DownloadFailureHandler.handle(context,mediaFile);
            }
        }
    }

    /*
     * Downloads an individual style image file.
     * For efficiency, if the download exists in local storage already, it will not be re-downloaded.
     */
    public static File downloadStyleImage(@NonNull final Context context, @NonNull final StyleTransfer styleTransfer, @NonNull final StyleTransfer.Style style, final boolean needsUserPhoto) {
        // A non-empty existing file is reused; a zero-length file counts as missing. The returned
        // file may not exist: it is returned unchanged when the folder cannot be made, and after a
        // failed download the partial file is deleted, so callers must check it.
        final File file = styleImageFile(context,styleTransfer,style,needsUserPhoto);
        if (file.exists() && file.length() > 0) {
            return file;
        }
        final File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                LOG.warn("Failed to create temp file: " + parentFile.getAbsolutePath());
                return file;
            }
        }
        final String url = needsUserPhoto ? style.userStylizedPhotoUrl : style.stylePhotoUrl;
        final Future futureTarget = ImageLoader.with(context)
                .asBitmap()
                .load(url)
                .submit();
        Bitmap bitmap;
        try {
            // get blocks until the image loads; the bitmap is written as JPEG at quality 100.
            bitmap = (Bitmap) futureTarget.get();
            final OutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (Exception ex) {
            file.delete();
            LOG.error("Exception while downloading style " + style, ex,  new Object[0]);
        }
        return file;
    }

    /*
     * Returns the File for the given style and user options.
     * Returns the same value for the same inputs.
     */
    public static File styleImageFile(@NonNull Context context, @NonNull StyleTransfer styleTransfer, @NonNull StyleTransfer.Style style, boolean needsUserPhoto) {
        // Name is title_styleName_X.jpg, where X is fileId for the user photo and artistName
        // otherwise: title "Summer", style "Ink", fileId 42 gives "Summer_Ink_42.jpg".
        final String filename = String.format("%s_%s_%s.jpg",styleTransfer.title,style.styleName,needsUserPhoto ? styleTransfer.fileId : style.artistName);
        return new File(context.getFilesDir() + File.separator + "StyleTransfer", fileNameComponent(filename));
    }

    /*
     * Turns the given value into a single path element, so that it names an entry directly inside its folder.
     */
    private static String fileNameComponent(@Nullable String value) {
        // null becomes "null", and separators become '_', so "a/b" gives "a_b"; "." and ".."
        // become "_" and "__".
        final String name = String.valueOf(value).replace(File.separatorChar, '_');
        if (".".equals(name) || "..".equals(name)) {
            return name.replace('.', '_');
        }
        return name;
    }

    /**
     * Deletes style files from the given style transfer out of local storage
     * @param context An android context.
     * @param styleTransfer The style transfer to delete.
     */
    public static void deleteStyleFiles(@NonNull final Context context, @NonNull final StyleTransfer styleTransfer) {
        // Deletes both files of each style; results are ignored, so files that are already gone
        // cause no error.
        if (CollectionUtils.isEmpty(styleTransfer.styles)) {
            return;
        }
        for(StyleTransfer.Style style : styleTransfer.styles) {
            styleImageFile(context,styleTransfer,style,true).delete();
            styleImageFile(context,styleTransfer,style,false).delete();
        }
    }

    /**
     * Copies a style image into a local folder called """$instanceId/$styleTransferTitle"""
     * Returns null if the copy failed.
     * @param context An android context.
     * @param style The style to copy.
     * @param styleTransfer The style transfer the style belongs to.
     */
    @Nullable
    public static File saveStyleToGallery(@NonNull final Activity context, @NonNull final StyleTransfer.Style style, @NonNull final StyleTransfer styleTransfer) {
        // Returns null when the folder cannot be made or any step throws, and deletes a partial
        // copy. If downloadStyleImage returns a missing file, opening it throws
        // FileNotFoundException and ends here too. Streams are closed in finally on every path.
        final File galleryFolderFile = galleryFile(context,style,styleTransfer);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File parentFile = galleryFolderFile.getParentFile();
            if (!parentFile.exists()) {
                if (!parentFile.mkdirs()) {
                    LOG.warn("Failed to create temp file: " + parentFile.getAbsolutePath());
                    return null;
                }
            }
            final File originalFile = downloadStyleImage(context,styleTransfer,style,true);
            in = new FileInputStream(originalFile);
            out = new FileOutputStream(galleryFolderFile);
            byte[] buf = new byte[1024];
            int len;
            while ((len = (in.read(buf))) != -1){
                out.write(buf, 0, len);
            }
            out.flush();
            return galleryFolderFile;
        } catch (Exception ex) {
            LOG.error("Exception while saving style to gallery: " + style, ex, new Object[0]);
            galleryFolderFile.delete();
            return null;
        } finally {
            CloseUtil.closeQuietly(in,out);
        }
    }

    public static File galleryFile(@NonNull Context context, @NonNull StyleTransfer.Style style, @NonNull StyleTransfer styleTransfer) {
        // Folder is instanceId/title, with the title made one path element; the file name equals
        // the local user-photo file's name.
        final String instanceId = new SyncDownloader(context,false).getInstanceId();
        return new File(instanceId + File.separator + fileNameComponent(styleTransfer.title), styleImageFile(context,styleTransfer,style,true).getName());
    }
}
