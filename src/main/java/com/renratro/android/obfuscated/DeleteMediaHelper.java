package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.http.CloudTrashService;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.OptimizeImagesCleanedUpActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes media the user picked on an optimize screen, from the device and from the cloud. Under
 * scoped storage device copies go once the user confirms the system's delete request, which the
 * host screen (a PermissionListener) starts; without that request the app asks itself when
 * confirm is set, and removes device copies directly. Backed-up files then go to the cloud's
 * trash through CloudTrashService, files never backed up leave the database, and the freed size
 * counts as cleaned up. The host screen then gives way to OptimizeImagesCleanedUpActivity, which
 * takes the category, title and push flag from the host's intent.
 */
public class DeleteMediaHelper {
    private static final String EXTRA = "com.renratro.android.mediabackup.vault.activity.extra.";

    public final Activity activity;
    public final boolean confirm;
    public final UIEventScreen screen;

    /**
     * With confirm, the user is asked before a deletion the system does not ask about.
     */
    public DeleteMediaHelper(Activity activity, boolean confirm, UIEventScreen screen) {
        this.activity = activity;
        this.confirm = confirm;
        this.screen = screen;
    }

    /**
     * The callback, if any, hears Remove once the files are gone, or Cancelled when the user
     * declines.
     */
    public void deleteMedia(List<MediaFile> files, DeleteCallback callback) {
        List<MediaFile> deleted = new ArrayList<>(files);
        if (deleted.isEmpty()) {
            return;
        }
        if (!MediaPermissions.usesScopedStorage(activity)) {
            confirmThen(() -> deleteFromDevice(deleted, callback), callback);
            return;
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            List<Uri> uris = getDeviceUris(deleted);
            activity.runOnUiThread(() -> {
                // Without device copies there is no system request to confirm
                if (uris.isEmpty()) {
                    confirmThen(() -> removeFromRecords(deleted, callback), callback);
                    return;
                }
                PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(), uris);
                ((PermissionListener) activity).launchPendingIntent(request, granted -> {
                    if (granted) {
                        removeFromRecords(deleted, callback);
                    } else {
                        cancelled(callback);
                    }
                });
            });
        });
    }

    /**
     * Runs the deletion, after asking the user when confirm is set.
     */
    private void confirmThen(Runnable deletion, DeleteCallback callback) {
        if (!confirm) {
            deletion.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.optimize_delete_confirm_title)
                .setMessage(R.string.optimize_delete_confirm_message)
                .setPositiveButton(R.string.delete_text, (dialog, which) -> deletion.run())
                .setNegativeButton(R.string.blurry_images_multiselect_cancel, (dialog, which) -> cancelled(callback))
                .setOnCancelListener(dialog -> cancelled(callback))
                .show();
    }

    private void cancelled(DeleteCallback callback) {
        if (callback != null) {
            callback.onResult(UIEventAction.Cancelled);
        }
    }

    private void deleteFromDevice(List<MediaFile> deleted, DeleteCallback callback) {
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            FileDeleter fileDeleter = new FileDeleter(activity, true);
            for (MediaFile file : deleted) {
                if (file.isOnDevice()) {
                    fileDeleter.delete(file);
                }
            }
            activity.runOnUiThread(() -> removeFromRecords(deleted, callback));
        });
    }

    /**
     * Media store URIs of the files' device copies; files without one are skipped.
     */
    private List<Uri> getDeviceUris(List<MediaFile> files) {
        MediaUriResolver resolver = new MediaUriResolver();
        List<Uri> uris = new ArrayList<>();
        for (MediaFile file : files) {
            if (file.isOnDevice()) {
                Uri uri = resolver.getMediaUri(activity, file.path, file.isVideo() ? MediaType.Video : MediaType.Photo);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    /**
     * With the device copies gone: queues the backed-up files for the cloud's trash, drops the
     * others from the database, and then reports the deletion on the main thread.
     */
    private void removeFromRecords(List<MediaFile> files, DeleteCallback callback) {
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            List<MediaFile> toTrash = new ArrayList<>();
            List<MediaFile> localOnly = new ArrayList<>();
            for (MediaFile file : files) {
                if (file.fileId != null) {
                    file.fileState = FileState.TRASHED;
                    file.fileOperation = FileOperation.Trash;
                    toTrash.add(file);
                } else {
                    localOnly.add(file);
                }
            }
            MediaFileDao dao = MediaFileDao.getInstance(activity);
            dao.update(toTrash);
            dao.delete(localOnly);
            if (!toTrash.isEmpty()) {
                JobIntentService.enqueueWork(activity, CloudTrashService.class, JobSchedulerIds.CloudTrashService.getJobId(), new Intent());
            }
            OptimizeStorageCache cache = OptimizeStorageCache.getInstance();
            cache.removeFiles(files);
            cache.addCleanedUpSize(AppUtils.totalFileSize(files));
            activity.runOnUiThread(() -> onDeleted(files, callback));
        });
    }

    private void onDeleted(List<MediaFile> files, DeleteCallback callback) {
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncItemDeleted"));
        Analytics2.trackAction(activity, UIEventAction.Remove, screen, files, FreeUpAnalyticsParams.fromMediaFiles(files));
        if (callback != null) {
            callback.onResult(UIEventAction.Remove);
        }
        Intent hostIntent = activity.getIntent();
        String category = hostIntent.getStringExtra(EXTRA + "OptimizationImageTag");
        OptimizeStorageDescription description = OptimizeStorageCache.getInstance().getDescription(category);
        Intent intent = new Intent(activity, OptimizeImagesCleanedUpActivity.class);
        intent.putExtra(EXTRA + "DeletedImagesSize", AppUtils.totalFileSize(files));
        intent.putExtra(EXTRA + "DeletedImagesCount", files.size());
        intent.putExtra(EXTRA + "ScreenType", screen.name());
        intent.putExtra(EXTRA + "ScreenCategory", category);
        intent.putExtra(EXTRA + "ScreenDisplayName",
                description != null ? description.getTitle() : hostIntent.getStringExtra(EXTRA + "ScreenTitle"));
        intent.putExtra(EXTRA + "IsLaunchedFromPushNotification",
                hostIntent.getBooleanExtra(EXTRA + "IsLaunchedFromPushNotification", true));
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Hears how a deletion ended.
     */
    public interface DeleteCallback {
        void onResult(UIEventAction action);
    }
}
