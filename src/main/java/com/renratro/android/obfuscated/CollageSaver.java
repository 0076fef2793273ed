/*
 * Saves an image from a URL into a per-account collage folder as a JPEG and reports the outcome in
 * a message bar. saveCollage derives a file name, rejects names that leave the folder via
 * isInsideDirectory, and skips the download when the file already exists. Otherwise it shows a
 * progress dialog and has Glide decode the URL into a bitmap; the target's callbacks write the
 * file, dismiss the dialog and show success or failure.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CollageSaver {
    public final static Logger logger = LoggerFactory.getLogger(CollageSaver.class);

    public static Logger getLogger() {
        return logger;
    }

    public static void saveCollage(final Activity activity, final String collageUrl) {

        Uri uri = Uri.parse(collageUrl);

        // The "fn" query parameter supplies the name; without it, the encoded bytes of the whole
        // URL are used. A .jpg suffix is added unless the name already ends in .jpg or .jpeg.
        String fileName = uri.getQueryParameter("fn");
        if (fileName == null) {
            fileName = BytesEncoder.encode(collageUrl.getBytes());
        }
        if (!fileName.endsWith(".jpg") && !fileName.endsWith(".jpeg")) {
            fileName += ".jpg";
        }

        SyncDownloader downloader = new SyncDownloader(activity);
        String accountId = downloader.getInstanceId();
        final File dir = new File(accountId + File.separator + activity.getString(R.string.collage_directory));
        final File targetFile = new File(dir, fileName);

        // A name such as "../x.jpg" or "sub/x.jpg" does not resolve directly inside the folder, so
        // the save is refused before any download.
        if (!isInsideDirectory(dir, targetFile)) {
            getLogger().error("Collage file name does not resolve inside the collage directory: " + fileName);
            MessageBar.show(activity, R.string.collage_save_failed, null, null, 2500L);
            return;
        }

        // An existing file is reported as a successful save, and nothing is downloaded again.
        if (targetFile.exists()) {
            getLogger().debug("Collage already exist: " + targetFile.getAbsolutePath());
            MessageBar.show(activity, R.string.collage_save_success, null, null, 2500L);
        } else {
            getLogger().debug("Downloading collage: " + collageUrl);

            final ProgressMessageDialog progressDialog = new ProgressMessageDialog(activity, R.string.cloud_download_progress_message, true);
            progressDialog.show();
            ImageLoader.with(activity).asBitmap().load(collageUrl).into(new CustomTarget<Bitmap>() {

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // The clear, ready and failure callbacks all call this helper; the isShowing
                    // check skips a dialog that is already dismissed.
                    dismissProgress();
                }

                private void dismissProgress() {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The message stays at failure unless compression finishes without throwing; a
                    // folder that cannot be created also leaves it at failure.
                    int messageResId = R.string.collage_save_failed;
                    String details = null;
                    if (dir.exists() || dir.mkdirs()) {
                        getLogger().debug("Saving collage: " + targetFile.getAbsolutePath());
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(targetFile);
                            // Quality 100 is the highest JPEG quality setting.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            messageResId = R.string.collage_save_success;
                            getLogger().debug("Collage saved: size: " + targetFile.length() + " " + targetFile.getAbsolutePath());
                            new MediaScanner2().scanFile(activity, targetFile.getAbsolutePath(), null);
                        } catch (Exception e) {
                            getLogger().error("Failed to save collage. Destination file: " + targetFile.getAbsolutePath() + " Source URL: " + collageUrl, e);
                        } finally {
                            CloseUtil.closeQuietly((AutoCloseable) out);
                        }
                    } else {
                        getLogger().debug("Can't save collage: save directory doesn't exist");
                    }
                    dismissProgress();
                    // When the device is offline, the no-network text is attached as details to
                    // whichever message is shown.
                    if (!NetworkUtils.isConnected(activity)) {
                        details = activity.getString(R.string.no_network_message);
                    }
                    MessageBar.show(activity, messageResId, details, null, 2500L);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    dismissProgress();
                    MessageBar.show(activity, R.string.collage_save_failed, null, null, 2500L);
                }
            });

        }
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. The file's
     * parent must equal the folder exactly, and any IOException during resolution counts as
     * outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            File parent = file.getCanonicalFile().getParentFile();
            return parent != null && parent.getPath().equals(dirPath);
        } catch (IOException e) {
            return false;
        }
    }
}
