package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.http.CloudTrashService;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.service.CloudDownloadService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The actions on a selection of media files: share, trash (from the device and the cloud) and
 * download to the device. Work on files and the network runs on a background thread; results come
 * back on the main thread.
 */
public class SelectionHelper {
    /**
     * JobIntentService id of the cloud trash work, next to the ids in JobSchedulerIds.
     */
    private static final int TRASH_JOB_ID = 100015;

    private final Logger logger = LoggerFactory.getLogger(SelectionHelper.class);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final boolean confirm;
    private final UIEventScreen screen;

    /**
     * With confirm, trash asks the user first.
     */
    public SelectionHelper(Activity activity, boolean confirm, UIEventScreen screen) {
        this.activity = activity;
        this.confirm = confirm;
        this.screen = screen;
    }

    /**
     * Runs the follow-up after a trash that went ahead, with a short note; a cancelled trash does
     * nothing.
     */
    public static void performAction(Activity activity, UIEventAction result, Runnable followUp) {
        if (result == UIEventAction.Cancelled) {
            return;
        }
        Toast.makeText(activity, R.string.gallery_trash_done, Toast.LENGTH_SHORT).show();
        followUp.run();
    }

    /**
     * Offers the files to other apps through the system chooser. Files not on the device are
     * fetched into the app's cache first; files that can't be had are left out.
     */
    public void share(List<MediaFile> files) {
        if (files == null || files.isEmpty()) {
            return;
        }
        List<MediaFile> toShare = new ArrayList<>(files);
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            ArrayList<Uri> uris = new ArrayList<>(toShare.size());
            boolean photos = true;
            boolean videos = true;
            for (MediaFile file : toShare) {
                File local = getLocalFile(file);
                if (local == null || !local.exists()) {
                    continue;
                }
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", local));
                photos &= file.isPhoto();
                videos &= file.isVideo();
            }
            if (uris.isEmpty()) {
                return;
            }
            Intent intent;
            if (uris.size() == 1) {
                intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
            } else {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            }
            intent.setType(photos ? "image/*" : videos ? "video/*" : "*/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mainHandler.post(() -> activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_intent_chooser_title))));
        });
    }

    /**
     * Deletes the files from the device and queues the backed-up ones for the cloud trash; lists
     * hear of each through SyncItemDeleted. The callback gets DeviceDelete, or Cancelled when the
     * user declined.
     */
    public void trash(List<MediaFile> files, TrashCallback callback) {
        if (files == null || files.isEmpty()) {
            return;
        }
        List<MediaFile> toTrash = new ArrayList<>(files);
        if (!confirm) {
            trashFiles(toTrash, callback);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_trash_confirm_title)
                .setMessage(activity.getResources().getQuantityString(R.plurals.gallery_trash_confirm_message, toTrash.size(), toTrash.size()))
                .setPositiveButton(R.string.delete_text, (dialog, which) -> trashFiles(toTrash, callback))
                .setNegativeButton(R.string.sync_dialog_button_cancel_text, (dialog, which) -> callback.onResult(UIEventAction.Cancelled))
                .setOnCancelListener(dialog -> callback.onResult(UIEventAction.Cancelled))
                .show();
    }

    /**
     * Marks the backed-up files that are not on the device for download and starts the download
     * service; the listener hears how many were queued.
     */
    public void download(List<MediaFile> files, DownloadListener listener) {
        if (files == null || files.isEmpty()) {
            return;
        }
        List<MediaFile> candidates = new ArrayList<>(files);
        Context context = activity.getApplicationContext();
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            List<MediaFile> queued = new ArrayList<>();
            for (MediaFile file : candidates) {
                if (file.isOnCloud() && !file.isOnDevice()) {
                    file.fileOperation = FileOperation.Download;
                    queued.add(file);
                }
            }
            if (!queued.isEmpty()) {
                MediaFileDao.getInstance(context).update(queued);
                JobIntentService.enqueueWork(context, CloudDownloadService.class,
                        JobSchedulerIds.MediaCloudDownloadService.getJobId(), new Intent(context, CloudDownloadService.class));
            }
            mainHandler.post(() -> listener.onDownloadStarted(queued.size()));
        });
    }

    private void trashFiles(List<MediaFile> files, TrashCallback callback) {
        Context context = activity.getApplicationContext();
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            List<MediaFile> toCloud = new ArrayList<>();
            List<MediaFile> localOnly = new ArrayList<>();
            List<String> deletedPaths = new ArrayList<>();
            for (MediaFile file : files) {
                if (file.isOnDevice() && new File(file.path).delete()) {
                    deletedPaths.add(file.path);
                }
                if (file.fileId != null) {
                    file.fileOperation = FileOperation.Trash;
                    file.fileState = FileState.TRASHED;
                    toCloud.add(file);
                } else {
                    localOnly.add(file);
                }
            }
            MediaFileDao dao = MediaFileDao.getInstance(context);
            dao.update(toCloud);
            dao.delete(localOnly);
            if (!deletedPaths.isEmpty()) {
                MediaScannerConnection.scanFile(context, deletedPaths.toArray(new String[0]), null, null);
            }
            if (!toCloud.isEmpty()) {
                JobIntentService.enqueueWork(context, CloudTrashService.class, TRASH_JOB_ID, new Intent(context, CloudTrashService.class));
            }
            logger.info("Trashed " + files.size() + " files from " + screen);
            for (MediaFile file : files) {
                Intent deleted = new Intent("com.renratro.android.home.intent.sync.action.SyncItemDeleted");
                deleted.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", file);
                LocalBroadcastManager.getInstance(context).sendBroadcast(deleted);
            }
            mainHandler.post(() -> callback.onResult(UIEventAction.DeviceDelete));
        });
    }

    /**
     * The file on the device, its cached copy, or a fresh download into the cache; null when
     * there is none.
     */
    private File getLocalFile(MediaFile file) {
        if (file.isOnDevice()) {
            return new File(file.path);
        }
        if (SyncDownloader.TempFileHelper.hasCachedFile(activity, file)) {
            return SyncDownloader.TempFileHelper.getTempFile(activity, file);
        }
        if (!file.isOnCloud() || !NetworkUtils.isConnected(activity)) {
            return null;
        }
        return SyncDownloader.TempFileHelper.fetchFile(activity, file, new SyncDownloader.TempFileHelper.CancelCheck() {
            @Override
            public boolean isCancelled() {
                return activity.isFinishing();
            }

            @Override
            public boolean isStopped() {
                return activity.isFinishing();
            }
        }, false);
    }

    /**
     * Hears how a trash ended.
     */
    public interface TrashCallback {
        void onResult(UIEventAction result);
    }
}
