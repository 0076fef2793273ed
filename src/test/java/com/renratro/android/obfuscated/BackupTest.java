/*
 * Exercises local backup up to the point of upload. takePhoto creates a media store row and writes
 * a real JPEG at the path the row names. MediaScanner turns it into a pending MediaFile row. The
 * tests then drive a backup run, the progress button and dialog, and the reminders scheduled when
 * the app goes to the background. Tests that open the main screen mark setup done first and build
 * the launch screen before MainActivity, so MainActivity gets the launch intent.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.sync.notifications.LocalNotifications;
import com.renratro.android.mediabackup.vault.AppLifecycleObserver;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.manager.BackupProgressUiManager;
import com.renratro.android.mediabackup.vault.service.SyncJobService;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A camera's new photo: a media store row, and the JPEG at the path the media store gave it.
     */
    private File takePhoto(String name) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // The insert lets the media store choose a path under DCIM/Camera; no file exists there
        // yet.
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // The _data column holds the absolute path the row points at. The JPEG is written there,
        // so the row and the file agree.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        // The camera folder may not exist yet, so it is created before writing.
        file.getParentFile().mkdirs();
        // A 16×16 bitmap of one colour compresses to a small but valid JPEG; its byte length is
        // the size the scanner should record.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void scanStoresANewPhotoAsPendingOnce() throws Exception {
        File photo = takePhoto("beach.jpg");
        // A fresh scanner; the second scan below reuses this same instance.
        MediaScanner scanner = new MediaScanner(context);

        // As a backup run calls it (IncrementalBackupSync.execute).
        scanner.scan(Collections.singletonList(MediaType.Photo), LogTracker.getInstance().isActive());

        // A new repository reads back what the scan stored, not anything cached in the scanner.
        List<MediaFile> stored = new MediaFileRepository(context).getByMimeType(MediaType.Photo);
        assertEquals(1, stored.size());
        MediaFile file = stored.get(0);
        assertEquals(photo.getName(), file.fileName);
        assertEquals(photo.getAbsolutePath(), file.path);
        assertEquals("image/jpeg", file.fileType);
        // The row was inserted without a size, so the stored size has to come from the file
        // written above.
        assertEquals(photo.length(), file.fileSize);
        assertEquals(FileState.PENDING, file.fileState);
        assertNull(file.fileId);
        // The scan itself updates the pending-photo count and the first-scan flag.
        assertEquals(1, (int) SyncSetting.NumberPendingPhotos.getValue(context));
        assertEquals(true, FileSyncSetting.FirstScanDone.getValue(context));

        // The next scan knows the file: no second row, still one to back up.
        scanner.scan(Collections.singletonList(MediaType.Photo), false);
        assertEquals(1, new MediaFileRepository(context).getByMimeType(MediaType.Photo).size());
        // getUniqueFiles reflects the latest scan, which still finds exactly the one photo.
        assertEquals(1, scanner.getUniqueFiles().size());
        assertEquals(1, (int) SyncSetting.NumberPendingPhotos.getValue(context));
    }

    /** A set-up phone that has granted the media permissions and scanned one new photo. */
    private void setUpPhoneWithAScannedPhoto() throws Exception {
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        takePhoto("beach.jpg");
        // The scan's second argument is false here, whereas the first test passes LogTracker's
        // current state.
        new MediaScanner(context).scan(Collections.singletonList(MediaType.Photo), false);
    }

    @Test
    public void offlineBackupRunEndsWithANetworkErrorAndLeavesThePhotoPending() throws Exception {
        setUpPhoneWithAScannedPhoto();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means the device has no connection at all.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);

        // Opening the app asks for a backup run now.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The job id comes from the library's SyncJobService, but the service class is checked
        // against the app's class of the same simple name, so the scheduled job must name the
        // app's service.
        JobInfo job = ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(com.renratro.android.home.sync.service.SyncJobService.JOB_ID);
        assertNotNull(job);
        assertEquals(SyncJobService.class.getName(), job.getService().getClassName());

        // Local broadcasts are recorded by the last segment of their action, after the final dot,
        // so the list can be compared with short names.
        List<String> broadcasts = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceStarted");
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCompleted");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1));
            }
        }, filter);

        // The scheduler starts the job (a forced run has no network constraint).
        SyncJobService service = Robolectric.buildService(SyncJobService.class).create().get();
        assertTrue(service.onStartJob(null));
        // The run works off the test thread. The loop waits in 10 ms steps, up to 500 of them
        // (about 5 s), while isRunning stays true, idling the main looper each step so posted
        // callbacks run.
        for (int i = 0; i < 500 && SyncJobService.isRunning(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One more idle after the loop delivers anything the run posted in its last step.
        ShadowLooper.idleMainLooper();

        // The job must have told the scheduler it finished.
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
        assertEquals(SyncResult.NetworkError, SyncSetting.LastSyncResult.getValue(context));
        // Exactly one start and one completion broadcast, in that order.
        assertEquals(Arrays.asList("SyncServiceStarted", "SyncServiceCompleted"), broadcasts);
        MediaFile photo = new MediaFileRepository(context).getByMimeType(MediaType.Photo).get(0);
        // The failed run leaves the photo pending and without a file id.
        assertEquals(FileState.PENDING, photo.fileState);
        assertNull(photo.fileId);
        // The backup progress button shows the run waiting for a network.
        assertEquals(4, main.getBackupProgressUiManager().setState);
    }

    @Test
    public void aNetworkErrorOnWifiAfterWaitingForWifiShowsNoInternet() throws Exception {
        setUpPhoneWithAScannedPhoto();
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Connected mobile data.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        // Idling lets the backup button take the state computed for this network before it is
        // read.
        ShadowLooper.idleMainLooper();
        // On mobile data a Wi-Fi-only backup waits for Wi-Fi.
        assertEquals(7, main.getBackupProgressUiManager().setState);

        // On Wi-Fi the run fails on the network.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The failed run's result and its completion broadcast are produced directly, without a
        // job. Only the UI's reaction to them is under test.
        SyncSetting.LastSyncResult.setValue(context, SyncResult.NetworkError);
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.renratro.android.home.intent.sync.action.SyncServiceCompleted"));
        ShadowLooper.idleMainLooper();

        // A fresh dialog view reads the current network and last result. With Wi-Fi connected, the
        // wording is expected to be no internet rather than waiting for Wi-Fi.
        TextView subHeader = new BackupDialog(main).createView().findViewById(R.id.backup_dialog_sub_header);
        assertEquals("No internet connection", subHeader.getText().toString());
    }

    @Test
    public void backupDialogCountsTheFilesBackedUpOutOfTheFilesToBackUpAsUploadsFinish() throws Exception {
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        // Three photos, so every count reads out of 3.
        for (String name : Arrays.asList("beach.jpg", "dog.jpg", "cake.jpg")) {
            takePhoto(name);
        }
        new MediaScanner(context).scan(Collections.singletonList(MediaType.Photo), false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        BackupProgressUiManager progress = main.getBackupProgressUiManager();
        List<MediaFile> photos = new MediaFileRepository(context).getByMimeType(MediaType.Photo);

        // Two of the three uploads finish in turn: after the first the dialog should read 1 of 3,
        // after the second 2 of 3.
        for (int uploaded = 1; uploaded <= 2; uploaded++) {
            // An upload finishes and the run reports its progress.
            photos.get(uploaded - 1).fileState = FileState.COMPLETE;
            // The row is written back through the DAO, so the counts are recomputed from the
            // stored states.
            MediaFileDao.getInstance(context).update(photos.get(uploaded - 1));
            progress.updateFileCounts();
            // An empty task is submitted to the manager's executor and waited on, so the count
            // update queued there by updateFileCounts has had its turn before the dialog is built.
            progress.executor.submit(() -> { }).get();
            // The last progress state is stored before the dialog is built, since the dialog is
            // created from the stored settings.
            UISetting.LastBackupProgressState.setValue(context, 2);
            TextView subHeader = new BackupDialog(main).createView().findViewById(R.id.backup_dialog_sub_header);
            // For example, on the second pass the expected text is 2 of 3 files backed up.
            assertEquals(uploaded + " of 3 files backed up", subHeader.getText().toString());
        }
    }

    @Test
    public void runOnMobileDataWaitsForWifi() throws Exception {
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.AccountId.setValue(context, "account-7");
        takePhoto("beach.jpg");
        new MediaScanner(context).scan(Collections.singletonList(MediaType.Photo), false);
        // No network is set here, so the run sees the connectivity shadow's default active
        // network. SyncRunner runs directly with the app's job service class, with no scheduler
        // involved.
        SyncRunner runner = new SyncRunner(context, SyncJobService.class);

        // The device is on mobile data; backup is Wi-Fi only until cellular backup is turned on.
        assertEquals(SyncResult.NetworkSettingsConflict, runner.run());
    }

    @Test
    public void pendingPhotoReminderIsScheduledAfterSetupThenPostedAndItsTapOpensTheApp() throws Exception {
        takePhoto("beach.jpg");
        new MediaScanner(context).scan(Collections.singletonList(MediaType.Photo), false);
        // The app goes to the background (the process lifecycle's ON_STOP); before setup, no reminder.
        AppLifecycleObserver lifecycle = new AppLifecycleObserver(context);
        // Setup is not done yet, so going to the background must schedule nothing.
        lifecycle.onEnterBackground();
        // Zero means no reminder time has been recorded.
        assertEquals(0L, (long) SyncSetting.BackupInCompleteReminderSent.getValue(context));

        DeviceSetting.SetupCompleted.setValue(context, true);
        // Now that setup is done, the same call is expected to enqueue the reminder.
        lifecycle.onEnterBackground();

        List<WorkInfo> reminders = WorkManager.getInstance(context)
                .getWorkInfosByTag("scheduleIncompleteBackupNotification").get();
        // One work request carries the reminder tag, and it is still waiting, not run.
        assertEquals(1, reminders.size());
        assertEquals(WorkInfo.State.ENQUEUED, reminders.get(0).getState());
        // The reminder setting now holds a positive value, recorded when the reminder was
        // scheduled.
        assertTrue((Long) SyncSetting.BackupInCompleteReminderSent.getValue(context) > 0);

        // Seven days on, WorkManager makes the reminder's worker with the request's input and runs it
        // (the parameters' constructor is WorkManager's own).
        Constructor<WorkerParameters> parameters = WorkerParameters.class.getDeclaredConstructor(Data.class);
        parameters.setAccessible(true);
        // doWork runs on the test thread, so the notification is posted before the lookup below.
        new LocalNotifications.LocalNotificationWorker(context,
                parameters.newInstance(new Data.Builder().putInt("type", 2).build())).doWork();

        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the tag and id it is posted under.
        Notification shown = Shadows.shadowOf(notifications).getNotification("LocalNotifications", 56743893);
        assertNotNull(shown);
        assertEquals("Photos Vault", shown.extras.getCharSequence(Notification.EXTRA_TITLE));
        // With one pending photo, the text starts with the singular wording.
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("1 photo has not been backed up"));

        // Sending the content intent plays the tap; the activity it starts is recorded on the
        // application shadow.
        shown.contentIntent.send();
        ShadowLooper.idleMainLooper();
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void afterABackupOfEveryPendingFileTheReminderIsTheBackupCompleteOne() throws Exception {
        takePhoto("beach.jpg");
        new MediaScanner(context).scan(Collections.singletonList(MediaType.Photo), false);
        DeviceSetting.SetupCompleted.setValue(context, true);
        // As MediaUploadOperation.finishOperation does once the run has uploaded every pending file.
        SyncSetting.LastSyncSuccessTime.setValue(context, System.currentTimeMillis());
        LocalNotifications.onBackupComplete(context);

        // Going to the background now is expected to enqueue only the backup-complete reminder,
        // even though the scanned photo's row was never marked complete.
        new AppLifecycleObserver(context).onEnterBackground();
        assertTrue(WorkManager.getInstance(context).getWorkInfosByTag("scheduleIncompleteBackupNotification").get().isEmpty());
        assertEquals(1, WorkManager.getInstance(context).getWorkInfosByTag("scheduleBackupCompleteNotification").get().size());
    }
}
