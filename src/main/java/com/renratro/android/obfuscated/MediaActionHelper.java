package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.service.CloudDownloadService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The actions on the media file a screen shows: share, delete and download, and the message
 * bars that report them. Delete removes the file from the device when it is there, otherwise it
 * moves the file to the cloud's trash.
 */
public class MediaActionHelper {
    private static final long MESSAGE_DURATION_MS = 2500L;

    private final Activity activity;
    private final boolean confirm;
    private final UIEventScreen screen;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With confirm, delete asks the user first.
     */
    public MediaActionHelper(Activity activity, boolean confirm, UIEventScreen screen) {
        this.activity = activity;
        this.confirm = confirm;
        this.screen = screen;
    }

    /**
     * Shows the message; onTimeout runs when the bar goes away unless the user tapped Undo.
     */
    public static void showUndoMessage(Activity activity, int messageResId, String details, Runnable onTimeout, long durationMs) {
        MessageBar.show(activity, messageResId, details, onTimeout, durationMs, true);
    }

    /**
     * Runs the action and shows the message.
     */
    public static void showMessage(Activity activity, int messageResId, String details, Runnable action) {
        action.run();
        MessageBar.show(activity, messageResId, details, null, MESSAGE_DURATION_MS);
    }

    public void share(List<MediaFile> files) {
        new SelectionHelper(activity, false, screen).share(files);
    }

    /**
     * Deletes the file; the callback gets DeviceDelete when it was removed from the device, Remove
     * when it went to the cloud's trash. Nothing is called when the user declines.
     */
    public void delete(MediaFile file, DeleteCallback callback) {
        if (!confirm) {
            deleteNow(file, callback);
            return;
        }
        int messageResId = !file.isOnDevice() ? R.string.viewer_delete_from_cloud_message
                : file.fileId != null ? R.string.viewer_delete_from_device_message : R.string.viewer_delete_local_message;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.viewer_delete_confirm_title)
                .setMessage(messageResId)
                .setPositiveButton(R.string.delete_text, (dialog, which) -> deleteNow(file, callback))
                .setNegativeButton(R.string.sync_dialog_button_cancel_text, null)
                .show();
    }

    private void deleteNow(MediaFile file, DeleteCallback callback) {
        List<MediaFile> files = Collections.singletonList(file);
        if (!file.isOnDevice()) {
            new SelectionHelper(activity, false, screen).trash(new ArrayList<>(files), result -> {
                Analytics2.trackAction(activity, UIEventAction.Remove, screen, FreeUpAnalyticsParams.fromMediaFiles(files));
                callback.onDeleted(UIEventAction.Remove);
            });
            return;
        }
        Context context = activity.getApplicationContext();
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            new FileDeleter(context, true).delete(file);
            // A file never backed up is gone altogether; a backed-up one stays as a cloud file.
            String action;
            if (file.fileId == null) {
                MediaFileDao.getInstance(context).delete(new ArrayList<>(files));
                action = "com.renratro.android.home.intent.sync.action.SyncItemDeleted";
            } else {
                action = "com.renratro.android.home.intent.sync.action.SyncItemUpdated";
            }
            Intent intent = new Intent(action);
            intent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", file);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            mainHandler.post(() -> {
                Analytics2.trackAction(activity, UIEventAction.DeviceDelete, screen, FreeUpAnalyticsParams.fromMediaFiles(files));
                callback.onDeleted(UIEventAction.DeviceDelete);
            });
        });
    }

    /**
     * Marks the file for download and starts the download service. The callback hears when the
     * download was queued and when it ended (done or failed).
     */
    public void download(MediaFile file, DownloadCallback callback) {
        Context context = activity.getApplicationContext();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"com.renratro.android.mediabackup.vault.activity.action.CloudDownloadFailed".equals(intent.getAction())) {
                    MediaFile item = intent.getParcelableExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem");
                    if (item == null || item.id != file.id || item.fileOperation == FileOperation.Download) {
                        return;
                    }
                }
                broadcastManager.unregisterReceiver(this);
                callback.onComplete();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncItemUpdated");
        filter.addAction("com.renratro.android.mediabackup.vault.activity.action.CloudDownloadFailed");
        broadcastManager.registerReceiver(receiver, filter);

        file.fileOperation = FileOperation.Download;
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> {
            MediaFileDao.getInstance(context).update(file);
            JobIntentService.enqueueWork(context, CloudDownloadService.class,
                    JobSchedulerIds.MediaCloudDownloadService.getJobId(), new Intent(context, CloudDownloadService.class));
        });
        callback.onStarted();
    }

    /**
     * Hears how a delete ended.
     */
    public interface DeleteCallback {
        void onDeleted(UIEventAction action);
    }

    /**
     * Hears when a download was queued and when it ended.
     */
    public interface DownloadCallback {
        void onStarted();

        void onComplete();
    }
}
