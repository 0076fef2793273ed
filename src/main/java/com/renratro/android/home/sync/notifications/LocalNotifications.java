/*
 * Schedules and shows local reminder notifications through WorkManager, using one worker that
 * reads a "type" input: 1 for backup complete, 2 for files still pending, 3 for turning on media
 * access. The schedule methods enqueue unique work by name with REPLACE, so calling one again
 * restarts its timer, and updateReminders and onBackupComplete choose which to schedule from
 * stored sync settings. When the work runs, doWork re-checks those settings, builds text from
 * templates whose placeholders are filled from pending counts and the last success time, and posts
 * it under one shared tag and id. Tapping or dismissing the notification sends a broadcast to
 * LocalNotificationReceivers, and scheduled, displayed, opened and cleared events all reach the
 * analytics tracker with the same keys.
 */
package com.renratro.android.home.sync.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.obfuscated.AnalyticsTracker;
import com.renratro.android.obfuscated.DrawableIds;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.FeatureKeys;
import com.renratro.android.obfuscated.MediaPermissions;
import com.renratro.android.obfuscated.MessageTemplates;
import com.renratro.android.obfuscated.PluralIds;
import com.renratro.android.obfuscated.ResourceIds;
import com.renratro.android.obfuscated.StringIds;
import com.renratro.android.obfuscated.SystemServices;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class LocalNotifications {

    /**
     * Uses the same "intent" and "campaignName" keys as the receiver, so scheduled and displayed
     * events group with opened and cleared ones under one campaign name.
     */
    public static void recordNotificationEvent(Context context, String source, String intent) {
        Map<String, String> params = new HashMap<>();
        params.put("intent", intent);
        params.put("campaignName", source);
        AnalyticsTracker.logEvent(context, params);
    }

    /**
     * Compares calendar dates in the default time zone, not 24-hour spans: 23:59 and 00:01 the
     * next morning count as different days, while 00:01 and 23:59 on the same date do not. A
     * stored time of 0 falls in 1970, so it reads as a different day.
     */
    public static boolean isDifferentDay(long time) {
        Calendar sent = Calendar.getInstance();
        sent.setTimeInMillis(time);

        int day = sent.get(Calendar.DAY_OF_MONTH);
        int month = sent.get(Calendar.MONTH);
        int year = sent.get(Calendar.YEAR);

        // Reuses the same Calendar for the current time, after the sent date's fields have been
        // read out.
        sent.setTimeInMillis(System.currentTimeMillis());
        return !(sent.get(Calendar.DAY_OF_MONTH) == day &&
                sent.get(Calendar.MONTH) == month &&
                sent.get(Calendar.YEAR) == year);
    }

    /**
     * Schedules a backup complete reminder for 7 days later.
     */
    public static void scheduleBackupCompleteReminder(Context context) {
        if (!FeatureFlags.isEnabled(context, FeatureKeys.feature_backup_reminders)) {
            return;
        }
        // Type 1 tells the worker to build the backup-complete reminder.
        Data data = new Data.Builder()
                .putInt("type", 1).build();
        // Repeats every 7 days, and the initial delay holds back the first run by 7 days too, so
        // the reminder comes a week after scheduling rather than at once.
        PeriodicWorkRequest reminderRequest = new PeriodicWorkRequest.Builder(LocalNotificationWorker.class,
                7L, TimeUnit.DAYS)
                .addTag("scheduleBackupCompleteNotification")
                .setInitialDelay(7L, TimeUnit.DAYS)
                .setInputData(data)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        // A unique name with REPLACE cancels any queued request of that name and starts the 7-day
        // wait again, so repeated calls keep postponing the reminder instead of stacking copies.
        workManager.enqueueUniquePeriodicWork("scheduleBackupCompleteNotification",
                ExistingPeriodicWorkPolicy.REPLACE,
                reminderRequest);

        // The stored time limits the "Scheduled" analytics event to once per calendar day, while
        // the work itself is re-enqueued on every call.
        long sent = SyncSetting.BackupCompleteReminderSent.getValue(context);
        if (isDifferentDay(sent)) {
            SyncSetting.BackupCompleteReminderSent.setValue(context, System.currentTimeMillis());
            recordNotificationEvent(context, "Last Backup Complete Notification", "Scheduled");
        }

    }

    /**
     * Schedules an incomplete backup reminder for about 1 week from now.
     */
    public static void scheduleIncompleteBackupReminder(Context context) {
        if (!FeatureFlags.isEnabled(context, FeatureKeys.feature_backup_reminders)) {
            return;
        }
        // Type 2 selects the pending-files reminder in the worker.
        Data data = new Data.Builder()
                .putInt("type", 2).build();
        // Uses the same 7-day period and delay as the backup-complete request but under its own
        // unique name, so both requests can be queued at the same time.
        PeriodicWorkRequest reminderRequest = new PeriodicWorkRequest.Builder(LocalNotificationWorker.class,
                7L, TimeUnit.DAYS)
                .addTag("scheduleIncompleteBackupNotification")
                .setInitialDelay(7L, TimeUnit.DAYS)
                .setInputData(data)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniquePeriodicWork("scheduleIncompleteBackupNotification",
                ExistingPeriodicWorkPolicy.REPLACE,
                reminderRequest);

        // Keeps a stored time separate from the backup-complete one, so each reminder logs its own
        // daily "Scheduled" event.
        long sent = SyncSetting.BackupInCompleteReminderSent.getValue(context);
        if (isDifferentDay(sent)) {
            SyncSetting.BackupInCompleteReminderSent.setValue(context, System.currentTimeMillis());
            recordNotificationEvent(context, "Remaining Files Notification", "Scheduled");
        }
    }

    /**
     * Schedules an immediate reminder to turn on media access, if still needed.
     */
    public static void scheduleTurnOnMediaReminder(Context context) {
        if (!FeatureFlags.isEnabled(context, FeatureKeys.feature_android11_media_reminders)) {
            return;
        }
        // Once every media permission is granted, the stored need is cleared, so the check below
        // returns early until something sets the flag again.
        if (MediaPermissions.hasAllPermissions(context)) {
            SyncSetting.LocalReminderAndroid11Needed.setValue(context, false);
        }
        if (!(Boolean) SyncSetting.LocalReminderAndroid11Needed.getValue(context)) {
            return;
        }
        // Type 3 is the media-access reminder. It runs as one-off work with no delay, and REPLACE
        // drops an earlier request of this name.
        Data data = new Data.Builder()
                .putInt("type", 3).build();
        OneTimeWorkRequest reminderRequest = new OneTimeWorkRequest.Builder(LocalNotificationWorker.class)
                .addTag("scheduleTurnOnMediaNotification")
                .setInputData(data)
                .build();

        WorkManager workManager = WorkManager.getInstance(context);
        workManager.enqueueUniqueWork("scheduleTurnOnMediaNotification",
                ExistingWorkPolicy.REPLACE,
                reminderRequest);
    }

    /**
     * Re-enqueues the backup reminder that fits the current state, pushing it back 7 days: the
     * incomplete-backup reminder while files are pending, otherwise the backup-complete reminder
     * once a backup has succeeded. Nothing is scheduled before setup has completed.
     */
    public static void updateReminders(Context context) {
        // Before setup completes, this returns without cancelling anything already queued.
        if (!(Boolean) DeviceSetting.SetupCompleted.getValue(context)) {
            return;
        }
        // Example: 3 photos and 0 videos pending give 3, which chooses the incomplete reminder. 0
        // pending with a success time above 0 chooses the complete reminder. 0 pending with no
        // success time schedules nothing.
        int pending = (Integer) SyncSetting.NumberPendingPhotos.getValue(context)
                + (Integer) SyncSetting.NumberPendingVideos.getValue(context);
        if (pending > 0) {
            scheduleIncompleteBackupReminder(context);
        } else if ((Long) SyncSetting.LastSyncSuccessTime.getValue(context) > 0) {
            scheduleBackupCompleteReminder(context);
        }
    }

    /**
     * Called when an upload run has finished every pending file: nothing is pending any more, so
     * the pending counts go to zero and the backup-complete reminder is scheduled.
     */
    public static void onBackupComplete(Context context) {
        // Zeroing the counts first means a type 2 worker that runs later finds nothing pending and
        // returns without a notification.
        SyncSetting.NumberPendingPhotos.setValue(context, 0);
        SyncSetting.NumberPendingVideos.setValue(context, 0);
        scheduleBackupCompleteReminder(context);
    }

    /**
     * Android Local Notification Background Worker Class.
     */
    public static class LocalNotificationWorker extends Worker {
        public final Context context;
        public final NotificationManager notificationManager;
        /**
         * Comes from the "type" input. A request without it reads 0, and doWork ends that case at
         * its default branch.
         */
        public final int reminderType;

        public LocalNotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
            super(context, workerParams);
            this.context = context;
            // Looked up once per worker instance and used by doWork to post the notification.
            this.notificationManager = SystemServices.getService(context, Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs each time a worker is constructed on Android 8 and later, with one string
                // as both channel id and name. Creating a channel whose id already exists does not
                // add a second channel.
                NotificationChannel backupChannel = new NotificationChannel(context.getString(StringIds.notification_channel_backup_reminders),
                        context.getString(StringIds.notification_channel_backup_reminders),
                        NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(backupChannel);
                }
            }
            reminderType = workerParams.getInputData().getInt("type", 0);
        }

        /**
         * Creates a notification information object.
         *
         * @param source  event source
         * @param message what to display
         * @return Notification object
         */
        public final Notification buildNotification(String source, String message) {
            // BigTextStyle shows the full message when the notification is expanded, instead of
            // one truncated line.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle().bigText(message);
            Intent didCancel = new Intent(context, LocalNotificationReceivers.class)
                    .putExtra("source", source)
                    .setAction("Cleared");
            // Request codes 100 and 101 keep the delete and tap PendingIntents apart.
            // FLAG_UPDATE_CURRENT overwrites the source extra of an existing one, so the receiver
            // logs the source of the latest notification built.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, 100, didCancel, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent onTap = new Intent(context, LocalNotificationReceivers.class)
                    .putExtra("source", source)
                    .setAction("Opened");
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 101, onTap, PendingIntent.FLAG_UPDATE_CURRENT);
            // The builder and setChannelId both name the channel created in the constructor.
            // AutoCancel removes the notification when tapped, and the tap still fires the content
            // broadcast.
            return new NotificationCompat.Builder(context, context.getString(StringIds.notification_channel_backup_reminders))
                    .setChannelId(context.getString(StringIds.notification_channel_backup_reminders))
                    .setContentIntent(contentIntent)
                    .setDeleteIntent(deletePendingIntent)
                    .setContentTitle(context.getString(ResourceIds.app_name))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSmallIcon(DrawableIds.sync_notification_success)
                    .setStyle(style)
                    .build();
        }

        @NonNull
        @Override
        public Result doWork() {
            // The media reminder is handled first, so it skips the backup-reminders flag, setup
            // state and sync result checks. It re-checks permissions and the stored need, since
            // either may have changed after scheduling, and clears the need once shown.
            if (reminderType == 3) {
                if (!MediaPermissions.hasAllPermissions(context) && (Boolean) SyncSetting.LocalReminderAndroid11Needed.getValue(context)) {
                    Notification turnOnNotification = buildNotification("Android - Turn On Media Notification",
                            context.getString(StringIds.turn_on_media_reminder));
                    // Uses the same tag and id as the backup reminders, so whichever notification
                    // posts last replaces the other on screen.
                    notificationManager.notify(LocalNotifications.class.getSimpleName(), 56743893, turnOnNotification);
                    recordNotificationEvent(context, "Android - Turn On Media Notification", "Displayed");
                    SyncSetting.LocalReminderAndroid11Needed.setValue(context, false);
                    return Result.success();
                }
                return Result.success();
            }
            // Every exit returns success, so periodic requests keep their schedule even on runs
            // that show nothing.
            if (!FeatureFlags.isEnabled(context, FeatureKeys.feature_backup_reminders)) {
                return Result.success();
            }
            // Only remind once device setup has completed.
            if (!(Boolean) DeviceSetting.SetupCompleted.getValue(context)) {
                return Result.success();
            }

            // A storage-exceeded sync result suppresses both backup reminders for this run.
            if (SyncSetting.LastSyncResult.getValue(context) == SyncResult.CloudStorageExceeded) {
                return Result.success();
            }

            Notification first;
            switch (reminderType) {
                case 1:
                    // A success time of 0 or less means no backup has succeeded, so there is no
                    // date to show. Returning here also keeps the placeholders below from using
                    // such a time.
                    long successTime = SyncSetting.LastSyncSuccessTime.getValue(context);
                    if (successTime <= 0) {
                        return Result.success();
                    }
                    // The message built from stored values goes to the template lookup along with
                    // a key, and the string that comes back still has its placeholders expanded.
                    first = buildNotification("Last Backup Complete Notification",
                            expandPlaceholders(context, MessageTemplates.getTemplate("BACKUP_REMINDER_COMPLETE",
                                    buildLastBackupMessage(context)).get()));
                    recordNotificationEvent(context, "Last Backup Complete Notification", "Displayed");
                    break;
                case 2:
                    // Counts may have dropped to zero since scheduling, for example after
                    // onBackupComplete, in which case nothing is shown.
                    boolean hasIncompletePhotos = (Integer) SyncSetting.NumberPendingPhotos.getValue(context) > 0;
                    boolean hasIncompleteVideos = (Integer) SyncSetting.NumberPendingVideos.getValue(context) > 0;
                    if (!hasIncompletePhotos && !hasIncompleteVideos) {
                        return Result.success();
                    }
                    first = buildNotification("Remaining Files Notification",
                            expandPlaceholders(context, MessageTemplates.getTemplate("BACKUP_REMINDER_NOT_COMPLETE",
                                    buildIncompleteBackupMessage(context)).get()));
                    recordNotificationEvent(context, "Remaining Files Notification", "Displayed");
                    break;
                default:
                    return Result.success();
            }

            notificationManager.notify(LocalNotifications.class.getSimpleName(), 56743893, first);
            return Result.success();
        }
    }

    /**
     * Returns scheduled work status.
     *
     * @param context Android Context
     * @param tag     WorkManager request tag
     * @return idle
     */
    public static boolean isWorkTagIdle(Context context, String tag) {
        // With the flag off this reports false, the same answer as when work is pending.
        if (!FeatureFlags.isEnabled(context, FeatureKeys.feature_backup_reminders)) {
            return false;
        }
        boolean idle = true;
        // Calling get() blocks the calling thread until WorkManager returns the list.
        Future<List<WorkInfo>> future = WorkManager.getInstance(context).getWorkInfosByTag(tag);
        List<WorkInfo> allWorkInfo;
        try {
            allWorkInfo = future.get();
            // A tag with no work, or only finished, failed or cancelled work, leaves idle true.
            // One running or enqueued request makes it false.
            if (allWorkInfo != null && allWorkInfo.size() != 0) {
                for (WorkInfo workInfo : allWorkInfo) {
                    if (workInfo.getState() == WorkInfo.State.RUNNING ||
                            workInfo.getState() == WorkInfo.State.ENQUEUED) {
                        idle = false;
                        break;
                    }
                }
            }
        } catch (ExecutionException | InterruptedException e) {
            // Treated as idle when the lookup fails.
        }
        return idle;
    }

    /**
     * Example: a time on 2 March gives "March 2nd". The month name is always US English, and the
     * date is read in the default time zone.
     */
    public static String formatDayMonth(long time) {
        Calendar sent = Calendar.getInstance(TimeZone.getDefault(), Locale.US);
        sent.setTimeInMillis(time);
        int day = sent.get(Calendar.DAY_OF_MONTH);
        String month = sent.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
        return month + ' ' + day + getDaySuffix(day);
    }

    /**
     * Example: 1, 21 and 31 give "st"; 2 and 22 give "nd"; 3 and 23 give "rd"; 11, 12, 13 and all
     * other days in range give "th". Days outside 1 to 31 give null, which formatDayMonth never
     * passes, because Calendar days stay in that range.
     */
    public static String getDaySuffix(int day) {
        if (day >= 1 && day <= 31) {
            if (day >= 11 && day <= 13) {
                return "th";
            }
            switch (day % 10) {
                case 1:
                    return "st";
                case 2:
                    return "nd";
                case 3:
                    return "rd";
                default:
                    return "th";
            }
        }
        return null;
    }


    /**
     * Each token is replaced only if present, reading stored settings at call time. {dMDs} becomes
     * the last success date, {td} the whole days since then, {pv} the pending photo and video
     * phrases, and {has-pv} a plural chosen by their total.
     */
    public static String expandPlaceholders(Context context, String string) {
        if (string.contains("{dMDs}")) {
            long complete = SyncSetting.LastSyncSuccessTime.getValue(context);
            string = string.replace("{dMDs}", formatDayMonth(complete));
        }
        if (string.contains("{td}")) {
            long complete = SyncSetting.LastSyncSuccessTime.getValue(context);
            long diff = System.currentTimeMillis() - complete;
            // toDays truncates: 3 days and 20 hours since the last success gives "3 days ago".
            String text = TimeUnit.MILLISECONDS.toDays(diff) + " days ago";
            string = string.replace("{td}", text);
        }
        if (string.contains("{pv}")) {
            int photos = SyncSetting.NumberPendingPhotos.getValue(context);
            int videos = SyncSetting.NumberPendingVideos.getValue(context);

            // Example: 2 photos and 1 video give the photo phrase, " and ", then the video phrase.
            // With no photos only the video phrase appears, and with neither the token becomes
            // empty.
            StringBuilder builder = new StringBuilder();

            if (photos > 0) {
                String msg = context.getResources().getQuantityString(PluralIds.photo_count, photos, photos);
                builder.append(msg);
            }
            if (videos > 0) {
                if (builder.length() > 0) {
                    builder.append(" and ");
                }
                String msg = context.getResources().getQuantityString(PluralIds.video_count, videos, videos);
                builder.append(msg);
            }
            string = string.replace("{pv}", builder.toString());
        }
        if (string.contains("{has-pv}")) {
            int photos = SyncSetting.NumberPendingPhotos.getValue(context);
            int videos = SyncSetting.NumberPendingVideos.getValue(context);
            int total = photos + videos;
            // The total picks the plural form and is also passed as its format argument.
            string = string.replace("{has-pv}", context.getResources().
                    getQuantityString(PluralIds.has_have, total, total));
        }
        return string;
    }

    /**
     * Creates an incomplete backup message.
     *
     * @param context Android Context
     * @return incomplete backup message
     */
    public static String buildIncompleteBackupMessage(Context context) {
        // There are three outcomes. Both kinds pending uses the combined string with four
        // arguments; no photos uses the single-kind string with the video count; otherwise the
        // same string takes the photo count. Here the has_have plural is chosen by the total but
        // gets no format arguments, unlike in expandPlaceholders.
        int photos = SyncSetting.NumberPendingPhotos.getValue(context);
        int videos = SyncSetting.NumberPendingVideos.getValue(context);
        int total = photos + videos;
        if (photos > 0 && videos > 0) {
            return String.format(context.getString(StringIds.incomplete_backup_reminder_photo_video),
                    context.getResources().getQuantityString(PluralIds.photo_count, photos, photos),
                    context.getResources().getQuantityString(PluralIds.video_count, videos, videos),
                    context.getResources().getQuantityString(PluralIds.has_have, total),
                    context.getString(ResourceIds.app_name));
        }
        // Also reached when both counts are zero, which gives a video phrase for 0. doWork's type
        // 2 branch returns before that case.
        if (photos == 0) {
            return context.getString(StringIds.incomplete_backup_reminder_no_photo_or_video,
                    context.getResources().getQuantityString(PluralIds.video_count, videos, videos),
                    context.getResources().getQuantityString(PluralIds.has_have, total),
                    context.getString(ResourceIds.app_name));
        }
        return context.getString(StringIds.incomplete_backup_reminder_no_photo_or_video,
                context.getResources().getQuantityString(PluralIds.photo_count, photos, photos),
                context.getResources().getQuantityString(PluralIds.has_have, total),
                context.getString(ResourceIds.app_name));
    }

    /**
     * Creates a last backup message.
     *
     * @param context Android Context
     * @return last backup message
     */
    public static String buildLastBackupMessage(Context context) {
        // Reads the same success time as the {dMDs} placeholder, so this message and an expanded
        // template show the same date.
        long complete = SyncSetting.LastSyncSuccessTime.getValue(context);
        return String.format(context.getString(StringIds.last_backup_reminder),
                formatDayMonth(complete), context.getString(ResourceIds.app_name));
    }

}
