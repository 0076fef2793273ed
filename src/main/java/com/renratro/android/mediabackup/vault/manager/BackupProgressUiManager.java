/*
 * Drives the gallery's backup indicator button, spinner, tooltip and BackupProgressDialog from a
 * numeric state: 1 and 2 are scanning, 3 is complete, 4 to 7 are deferred, and -1 hides the
 * tooltip. The state is fed by sync progress from the observable, by local sync broadcasts and by
 * a StateCheckTask run one second after scheduling. It is written through setState to a persisted
 * setting so loadState can restore it. Count queries run on a single worker thread that posts a
 * PENDING_COUNT message back to the main-thread handler, and all dialog and view work is posted
 * there too. attachActivity must run first, since it finds the views and creates the static
 * handler that every other path uses.
 */
package com.renratro.android.mediabackup.vault.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.RotateDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.dialog.BackupProgressDialog;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.SyncProgress;
import com.renratro.android.obfuscated.AppHelpers;
import com.renratro.android.obfuscated.NetworkUtils;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.LogTracker;
import com.renratro.android.obfuscated.ServiceLocator;
import com.renratro.android.obfuscated.SyncProgressObservable;
import com.renratro.android.obfuscated.MediaFileDao;
import com.renratro.android.obfuscated.BackupPolicy;
import com.renratro.android.obfuscated.BackupSwitch;
import com.renratro.android.obfuscated.AppUtils;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupProgressUiManager implements Observer,
   BackupProgressDialog.DismissListener {

   public final Logger logger = LoggerFactory.getLogger(BackupProgressUiManager.class);

   /**
    * One worker thread, so count queries from updateFileCounts run one at a time in submission
    * order.
    */
   public final ExecutorService executor = Executors.newFixedThreadPool(1);

   /**
    * Static and created in attachActivity; every post and message in this class goes through it,
    * so it must exist before any of them.
    */
   public static Handler mainHandler;

   public MainActivity activity;

   public SyncProgressObservable syncObservable;

   public RelativeLayout tooltipLayout;

   public ImageButton progressButton;

   public ProgressBar spinner;

   public int activeColor;

   public int inactiveColor;

   public BackupProgressDialog dialog;

   /**
    * Current state, starting at 1 until loadState or a sync event changes it.
    */
   public int setState = 1;

   /**
    * State the dialog was last launched or refreshed with; -1 means none yet, so the first launch
    * in any state counts as a change.
    */
   public int dialogState = -1;

   /**
    * Once true, update and StateCheckTask skip the extra state-1 scanning launch;
    * markScanningDialogShown sets and persists it.
    */
   public boolean scanningDialogShown;

   /**
    * Set by displayState only while in a scanning state and not suppressed; handleSyncComplete
    * reads it to decide whether the complete dialog opens or an open one is only refreshed.
    */
   public boolean shouldDisplay;

   /**
    * When true, showDialog opens nothing and displayState leaves shouldDisplay false.
    */
   public boolean dialogSuppressed;

   public Runnable periodicCheck;

   public BroadcastReceiver syncReceiver;

   /**
    * Backed-up count; it and pendingCount are written on the worker thread and read on the main
    * thread.
    */
   public static long lastFileCount;

   public static long pendingCount;

   /**
    * Returns a new array of {backedUp, total} on each call, for example {20, 120}.
    */
   public static long[] getFileCounts() { return new long[]{lastFileCount, pendingCount}; }

   public void attachActivity(MainActivity activity) {
      this.activity = activity;

      tooltipLayout = activity.findViewById(R.id.screen_gallery_tooltip);
      progressButton = activity.findViewById(R.id.activity_main_toolbar_progress_button);
      spinner = activity.findViewById(R.id.progressbar_tooltip_spinner);

      activeColor = ContextCompat
         .getColor(activity, R.color.progress_bar_active);
      inactiveColor = ContextCompat
         .getColor(activity, R.color.progress_bar_inactive);
      // The spinner's indeterminate drawable is a RotateDrawable; it is tinted with the active
      // color and given a full 360-degree turn.
      RotateDrawable drawable = (RotateDrawable) spinner.getIndeterminateDrawable();
      drawable.setColorFilter(
         BlendModeColorFilterCompat.createBlendModeColorFilterCompat(activeColor, BlendModeCompat.SRC_ATOP));
      drawable.setToDegrees(360.0f);

      // Clicks toggle the dialog through launchDialog; only a click that opens it is tracked.
      progressButton.setOnClickListener(v -> {
         if (!isDialogShowing()) {
            Analytics2.trackClick(activity, UIView.BackupProgressIndicatorButton, UIEventScreen.Gallery);
         }
         launchDialog(DialogLaunchMethod.CLICK);
      });

      // handle backup progress state updates
      IntentFilter syncStateFilter = new IntentFilter();
      syncStateFilter.addAction("com.renratro.android.home.intent.sync.action.SyncStartRequested");
      syncStateFilter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCompleted");
      syncStateFilter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCancelled");
      syncStateFilter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceStarted");
      syncReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            // Completion is checked at once. Start, started and cancelled only schedule a check
            // one second later, after a foreground-promotion request when BackupPolicy reports
            // foreground state -1.
            if ("com.renratro.android.home.intent.sync.action.SyncServiceCompleted".equals(intent.getAction())) {
               // manually fetch backup progress
               mainHandler.post(() -> checkBackupState());
            } else {
               if (BackupPolicy.getForegroundState(context) == -1) {
                  // notify service to be promoted to foreground
                  LocalBroadcastManager.getInstance(context)
                     .sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.PromoteServiceForeground"));
               }
               schedulePeriodicCheck();
            }
         }
      };

      mainHandler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message message) {
            try {
               // arg1 is a BackupProgressTask ordinal; only PENDING_COUNT refreshes an open
               // dialog, and an index out of range is caught and logged.
               switch (BackupProgressDialog.TASKS[message.arg1]) {
                  case PENDING_COUNT:
                     if (dialog != null) {
                        dialog.postRefreshContent();
                     }
                     break;
                  default:
                     break;
               }
            } catch (Exception ex) {
               logger.info("handleMessage: Exception is " + ex);
            }
         }
      };

      // Restored so a scanning dialog already marked as shown is not launched again after a
      // restart.
      scanningDialogShown = (boolean) UISetting.ScanningDialogShown
         .getValue(activity);

      // start scheduled sync progress update tasks
      updateFileCounts();
      // Runs after mainHandler is created, because both this call and updateFileCounts post to the
      // handler; its result is ignored here.
      handleConnectionRestriction();
      periodicCheck = new StateCheckTask();
      syncObservable = (SyncProgressObservable) ServiceLocator.getInstance()
         .get(R.id.sync_progress_observable);
      // Removed again in unregisterListeners.
      syncObservable.addObserver(this);
      schedulePeriodicCheck();
      LocalBroadcastManager.getInstance(activity).registerReceiver(syncReceiver, syncStateFilter);
   }

   public void unregisterListeners() {
      syncObservable.deleteObserver(this);
      // A null token removes every pending callback and message, including delayed launches and
      // the scheduled StateCheckTask.
      mainHandler.removeCallbacksAndMessages(null);
      LocalBroadcastManager.getInstance(activity).unregisterReceiver(syncReceiver);
   }

   @Override
   public void update(Observable observable, Object data) {
      // Called by the observable and by StateCheckTask, which passes a null observable. All UI
      // work is posted to mainHandler, and only upload progress (operation 0) is acted on.
      SyncProgress progress = (SyncProgress) data;
      // Other tabs, missing progress, other operations and an active LogTracker are all ignored.
      if (activity.isPhotosTabSelected() && progress != null && progress.operation == 0 &&
          !LogTracker.getInstance().isActive()) {
         // setState(1) runs now on the calling thread, while the switch to state 2 is queued after
         // the state-1 launch. The scanning state therefore opens first and may then be refreshed
         // as state 2.
         if (!scanningDialogShown) {
            setState(1);
            mainHandler.post(() -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH));
         }
         updateFileCounts();
         mainHandler.post(() -> {
            setState(2);
            launchDialog(DialogLaunchMethod.AUTO);
            markScanningDialogShown();
         });
      }
   }

   @Override
   public void onDismissRequested() {
      if (dialog != null) {
         dialog.dismiss();
      }
      // Closing the dialog while scanning also marks the scanning dialog as shown, so it is not
      // auto-opened again.
      if (setState == 1) {
         markScanningDialogShown();
      }
      // Dismiss has just run, so the icon switches to its non-active variant.
      displayState();
   }

   public void hideTooltip() {
      // Also closes any open dialog.
      tooltipLayout.setVisibility(View.GONE);
      if (isDialogShowing()) {
         dialog.dismiss();
      }
   }

   public void showTooltip() {
      // These checks also gate the dialog, since showDialog requires the tooltip to be visible.
      if (!activity.isPermissionMissing() && !activity.isMultiSelectActive() && !activity.isGalleryEmpty()) {
         tooltipLayout.setVisibility(View.VISIBLE);
      }
   }

   public void displayState() {
      if (!activity.isPhotosTabSelected() || isInvalidState(setState)) {
         return;
      }
      // Cleared first, so only a scanning state, which sets it below, leaves it true.
      shouldDisplay = false;
      switch (setState) {
         case 1:
         case 2:
            // While the dialog is open the button uses the active icon and the spinner is hidden;
            // otherwise the spinner turns in the active color.
            if (isDialogShowing()) {
               progressButton
                  .setImageResource(R.drawable.ic_sync_active);
               spinner.setVisibility(View.GONE);
            } else {
               progressButton.setImageResource(R.drawable.ic_backup_status);
               RotateDrawable drawable = (RotateDrawable)
                  spinner.getIndeterminateDrawable();
               drawable.setColorFilter(BlendModeColorFilterCompat
                  .createBlendModeColorFilterCompat(activeColor,
                  BlendModeCompat.SRC_ATOP));
               drawable.setToDegrees(360.0f);
               spinner.setVisibility(View.VISIBLE);
            }
            showTooltip();
            shouldDisplay = !dialogSuppressed;
            break;
         case 3:
            // The complete state never shows the spinner.
            progressButton.setImageResource(isDialogShowing() ?
               R.drawable.ic_sync_done_active :
               R.drawable.ic_sync_done);
            spinner.setVisibility(View.GONE);
            showTooltip();
            break;
         case 4:
         case 5:
         case 6:
         case 7:
            // Deferred states show the unmetered icon and an inactive-colored spinner whose
            // rotation ends at 0 degrees instead of 360.
            if (isDialogShowing()) {
               progressButton
                  .setImageResource(R.drawable.ic_sync_unmetered_active);
               spinner.setVisibility(View.GONE);
            } else {
               progressButton
                  .setImageResource(R.drawable.ic_sync_unmetered);
               RotateDrawable drawable = (RotateDrawable)
                  spinner.getIndeterminateDrawable();
               drawable.setColorFilter(BlendModeColorFilterCompat
                  .createBlendModeColorFilterCompat(inactiveColor,
                  BlendModeCompat.SRC_ATOP));
               drawable.setToDegrees(0.0f);
               spinner.setVisibility(View.VISIBLE);
            }
            showTooltip();
            break;
         default:
            break;
      }
   }

   /**
    * lastFileCount becomes the files backed up and pendingCount the files to back up, as the dialog
    * reads them. The refresh message is sent when either has changed since the last run, only if
    * pendingCount is positive and at least lastFileCount. Example: 120 files to back up of which
    * 20 are backed up give 20 of 120, so the message is sent.
    */
   public final synchronized void updateFileCounts() {
      // Runs on the executor because it queries MediaFileDao. Until FirstScanDone is set, the
      // total comes from FileCountAfterScan instead of the DAO.
      Runnable task = () -> {
         try {
            boolean fileReocrdsFetched = (boolean) FileSyncSetting.FirstScanDone
               .getValue(activity);
            long total = fileReocrdsFetched ?
               MediaFileDao.getInstance(activity)
                  .getTotalFileCount() :
               (int) FileSyncSetting.FileCountAfterScan
                  .getValue(activity);
            long backedUp = MediaFileDao.getInstance(activity)
               .getBackedUpCount();
            if (lastFileCount != backedUp || pendingCount != total) {
               lastFileCount = backedUp;
               pendingCount = total;

               if (pendingCount > 0 && pendingCount >= lastFileCount) {
                  Message updatePendingCount = new Message();
                  updatePendingCount.arg1 = BackupProgressDialog.BackupProgressTask.PENDING_COUNT.ordinal();
                  // The handler maps arg1 back to PENDING_COUNT through TASKS.
                  mainHandler.sendMessage(updatePendingCount);
               }
            }
         } catch (Exception ex) {
            // Any failure leaves the previous counts in place.
            logger.error("Failed to get Updated File Count ", ex);
         }
      };
      this.executor.execute(task);
   }

   public static boolean isScanningState(int state) {
      return state == 1 ||
             state == 2;
   }

   public static boolean isInvalidState(int state) {
      return state < 1 ||
             state > 7;
   }

   public static boolean isDeferredState(int state) {
      return state == 4 ||
             state == 7 ||
             state == 5 ||
             state == 6;
   }

   public final void checkBackupState() {
      // A connection restriction outranks the last sync result, and having nothing pending leads
      // to completion regardless of either.
      if (hasPendingBackup()) {
         if (handleConnectionRestriction()) {
            return;
         }
         handleSyncResult();
      } else {
         handleSyncComplete();
      }
   }

   public final boolean hasPendingBackup() {
      // A disabled media type never counts as pending; for example, photos off with 5 pending and
      // videos on with 0 gives false.
      boolean hasPendingPhotos =
         (boolean) SyncDeviceSetting.BackupPhotosEnabled
            .getValue(activity) &&
         (int) SyncSetting.NumberPendingPhotos.getValue(activity) != 0;
      boolean hasPendingVideos =
         (boolean) SyncDeviceSetting.BackupVideosEnabled
            .getValue(activity) &&
         (int) SyncSetting.NumberPendingVideos.getValue(activity) != 0;
      return hasPendingPhotos || hasPendingVideos;
   }

   public final boolean handleConnectionRestriction() {
      SyncConnectionType backupConnectionType = (SyncConnectionType) SyncDeviceSetting.BackupConnectionType
         .getValue(activity);
      // Returns true once it has set a deferred state, so callers stop. Any needs some connection.
      // Wifi with no network at all gives state 4, and Wifi while on another network gives state
      // 7.
      if (backupConnectionType == SyncConnectionType.Any &&
          !NetworkUtils.isConnected(activity)) {
         handleDeferredLaunch();
         return true;
      } else if (backupConnectionType == SyncConnectionType.Wifi &&
                 !NetworkUtils.isWifiConnected(activity)) {
         if (NetworkUtils.isDisconnected(activity)) {
            handleDeferredLaunch();
            return true;
         } else {
            setState(7);
            // Both deferred launches wait one second before opening the dialog.
            mainHandler.postDelayed(
               () -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH), 1000);
            return true;
         }
      }
      return false;
   }

   public final void handleSyncComplete() {
      boolean accountFileRecordsFetched = (boolean) FileSyncSetting.AccountFileRecordsFetched
         .getValue(activity);
      boolean firstScanDone = (boolean) FileSyncSetting.FirstScanDone
         .getValue(activity);
      // Does nothing until both record flags are set and multi-select is not active. The previous
      // state is kept.
      if (!accountFileRecordsFetched || !firstScanDone || activity
         .isMultiSelectActive()) {
         return;
      }
      FaceTaggingDataService.start();
      logger.info("[BPV] Backup progress complete dialog ");
      // The review is requested only for a new user with more than 500 files backed up whose state
      // was still 2, that is, before the posted switch to 3 below.
      if (AppUtils.isNewUser(activity) &&
          lastFileCount > 500 &&
          setState == 2) {
         AppHelpers.requestInAppReview(activity, UIEventScreen.BackupCompleteDialog);
      }
      // shouldDisplay is read when the post runs: a scanning state last displayed opens the
      // complete dialog, otherwise an open dialog is only refreshed.
      mainHandler.post(() -> {
         setState(3);
         launchDialog(
            shouldDisplay ? DialogLaunchMethod.AUTO_LAUNCH :
               DialogLaunchMethod.AUTO);
         markScanningDialogShown();
      });

   }

   public final void handleSyncResult() {
      SyncResult lastSyncResult = (SyncResult) SyncSetting.LastSyncResult
         .getValue(activity);
      // Results not listed here leave the state unchanged. A network error on a network backup
      // may use shows no internet (state 4), not the state of an earlier restriction.
      switch (lastSyncResult) {
         case SyncException:
            // BackupSwitch is told of the exception and a sync is triggered again with true; the
            // state is left as is.
            BackupSwitch.onSyncException(activity);
            BackupSwitch.triggerSync(activity, true);
            break;
         // A settings conflict without a connection restriction changes nothing.
         case NetworkSettingsConflict:
         case NetworkError:
            if (handleConnectionRestriction()) {
               return;
            }
            if (lastSyncResult == SyncResult.NetworkError) {
               handleDeferredLaunch();
            }
            break;
         // Low battery gives state 6 and exceeded cloud storage gives state 5, each launched at
         // once.
         case LowBattery:
            setState(6);
            mainHandler.post(
               () -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH));
            break;
         case CloudStorageExceeded:
            setState(5);
            mainHandler.post(
               () -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH));
            break;
         case Success:
            handleSyncComplete();
            break;
      }
   }

   public final void handleDeferredLaunch() {
      setState(4);
      UISetting.LastBackupProgressState.setValue(activity, setState);
      // Opens after one second, like the state-7 case.
      mainHandler.postDelayed(
         () -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH), 1000);
   }

   public final void setState(int state) {
      // Persisted on every change so loadState and the dialog's refreshContent read the same
      // state.
      setState = state;

      UISetting.LastBackupProgressState.setValue(activity, state);
   }

   public final void showDialog() {
      if (!dialogSuppressed && !isDialogShowing() && progressButton != null &&
          tooltipLayout.getVisibility() == View.VISIBLE) {
         // A new dialog is created for each open and replaces the old reference.
         dialog = new BackupProgressDialog(activity,
            R.style.Translucent_NoTitleBar_Workaround_Fullscreen,
            setState);
         dialog.setAnchorView(progressButton);
         dialog.setDismissListener(this);

         int[] progressViewLoc = new int[2];
         progressButton.getLocationOnScreen(progressViewLoc);
         // show is skipped while the button has no positive screen position, for example before
         // layout; launchDialog then retries once after 500 ms.
         if (progressViewLoc[0] > 0 && progressViewLoc[1] > 0) {
            dialog.show();
         }
         Analytics2
            .trackBackupProgressDialog(activity,
               setState);
      }
   }

   public boolean isDialogShowing() {
      return dialog != null && dialog.isShowing();
   }

   public void loadState() {
      // Restored from the persisted setting. -1 hides the tooltip and dialog, and state 3 keeps
      // its saved value untouched.
      setState = (int) UISetting.LastBackupProgressState.getValue(activity);

      if (setState == -1) {
         hideTooltip();
         return;
      } else if (!isScanningState(setState) &&
                 !isDeferredState(setState)) {
         return;
      }

      boolean hasPendingBackupFile = hasPendingBackup();
      boolean fileRecordsFetched = (boolean) FileSyncSetting.AccountFileRecordsFetched
         .getValue(activity);
      // Scanning and deferred states are rechecked: nothing pending with records fetched becomes
      // 3, and a deferred state becomes 2 if the last sync succeeded and a sync is running. For
      // example, a saved 7 with result Success and a running sync gives 2.
      if (!hasPendingBackupFile && fileRecordsFetched) {
         setState(3);
      } else if (isDeferredState(setState) && (SyncResult)
                                                           SyncSetting.LastSyncResult
         .getValue(activity) == SyncResult.Success &&
                 BackupPolicy.isSyncRunning(activity)) {
         setState(2);
      }
   }

   public final void launchDialog(DialogLaunchMethod launchMethod) {
      // Returns early, leaving the icon and dialogState untouched, off the photos tab, for an
      // invalid state, or in state 2 when backed-up equals total, such as 120 of 120.
      if (!activity.isPhotosTabSelected() || (setState == 2 &&
                                      pendingCount ==
                                      lastFileCount) || isInvalidState(setState)) {
         return;
      }

      // don't show dialog if pending count is 0.
      if (setState == 3 && pendingCount == 0) {
         return;
      }
      // In state 2, counts are refreshed by update instead.
      if (setState != 2) {
         updateFileCounts();
      }
      // A CLICK on a closed dialog sets shouldShow, and a CLICK on an open one sets shouldDismiss.
      // AUTO_LAUNCH or AUTO on an open dialog in a new state sets typeChanged.
      boolean shouldShow = !isDialogShowing() && launchMethod != DialogLaunchMethod.AUTO;
      // dialog type changed
      boolean typeChanged = isDialogShowing() &&
                            launchMethod != DialogLaunchMethod.CLICK &&
                            setState != dialogState;
      // user requested to dismiss dialog
      boolean shouldDismiss = isDialogShowing() && launchMethod == DialogLaunchMethod.CLICK;

      // For example, with the dialog open in state 2, completion posts state 3 with AUTO:
      // typeChanged is true and the contents are rebuilt for state 3.
      if (typeChanged) {
         logger.info("[BPV] Dialog type changed to state: " + setState);
         Analytics2
            .trackBackupProgressDialog(activity,
               setState);
         dialog.postRefreshContent();
      } else if (shouldShow) {
         logger.info(
            "[BPV] Dialog to be opened with state: " + setState);
         showDialog();
         // Only one retry is scheduled per launch.
         if (!isDialogShowing()) {
            logger.info("[BPV] Dialog not opened, will try again in 500 ms.");
            mainHandler.postDelayed(this::showDialog, 500);
         }
      } else if (shouldDismiss) {
         dialog.dismiss();
      }
      displayState();
      // Recorded after every launch that passes the early checks, whether or not a dialog opened.
      dialogState = setState;

   }

   public void schedulePeriodicCheck() {
      updateFileCounts();
      // Removing first collapses a burst of calls into one check one second after the last call;
      // StateCheckTask does not repost itself.
      mainHandler.removeCallbacks(periodicCheck);
      mainHandler.postDelayed(periodicCheck, 1000);
   }

   public final void markScanningDialogShown() {
      scanningDialogShown = true;
      UISetting.ScanningDialogShown
         .setValue(activity, true);
   }

   public static void logDuration(long duration) {}

   public class StateCheckTask implements Runnable {

      @Override
      public void run() {
         // While a sync runs, progress is routed through update with a null observable; otherwise
         // the persisted settings decide through checkBackupState.
         if (BackupPolicy.isSyncRunning(activity)) {
            SyncProgress progress = syncObservable.getProgress();
            if (progress != null) {
               update(null, progress);
            } else {
               int syncStartRequestResult = (int) SyncSetting.LatestSyncStartRequestResult
                  .getValue(activity);
               // With sync running but no progress yet, a start-request result of already running
               // or started shows scanning state 1, unless it was already shown.
               if ((BackupSwitch.REQUEST_ALREADY_RUNNING == syncStartRequestResult ||
                   BackupSwitch.REQUEST_STARTED == syncStartRequestResult) && !scanningDialogShown) {
                  // no progress yet, show the scanning state
                  setState(1);
                  // The icon updates right away, while the dialog opens half a second later.
                  displayState();
                  mainHandler.postDelayed(
                     () -> launchDialog(DialogLaunchMethod.AUTO_LAUNCH), 500);
               }
            }
         } else {
            checkBackupState();
         }

      }
   }

   /**
    * AUTO only refreshes an open dialog and the icon, AUTO_LAUNCH can also open one, and CLICK
    * opens or closes it.
    */
   public enum DialogLaunchMethod {
      AUTO,
      AUTO_LAUNCH,
      CLICK
   }
}
