/*
 * Shows how much photo and video space can be reclaimed and runs the cleanup, moving the screen
 * between a fetching view, a summary with cleanup buttons, a deleting view, an empty or done view
 * and a permission-denied view. Once storage permission is reported granted, the counts and sizes
 * come either from a map in the launching intent or from FetchFreeUpStatsTask. applyFreeUpStats
 * stores them in fields that the analytics parameters and the cleanup request reuse. Pressing
 * cleanup either enqueues FreeUpSpaceService as background work or, under scoped storage, gathers
 * deletable media URIs in CollectDeletableMediaTask and asks the system to confirm deleting them.
 * A confirmed deletion posts a local success broadcast, which successReceiver turns into the done
 * view; the receiver is registered only between onStart and onStop.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.service.FreeUpSpaceService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.AppHelpers;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.CredentialLauncher;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.FreeUpStatsLoader;
import com.renratro.android.obfuscated.MediaFileRepository;
import com.renratro.android.obfuscated.MediaPermissions;
import com.renratro.android.obfuscated.MediaUriResolver;
import com.renratro.android.obfuscated.ServiceRunningChecker;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.ThreadPools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FreeUpSpaceActivity extends StoragePermissionStateActivity {

    /**
     * Running stats fetch; loadFreeUpData cancels it before starting a new one, and onDestroy
     * cancels it so a late result cannot update a destroyed screen.
     */
    public AsyncTask fetchTask;
    /**
     * Running scan for deletable media URIs, replaced on each cleanup press under scoped storage
     * and cancelled in onDestroy.
     */
    private AsyncTask collectTask;
    /**
     * Counts and sizes stay 0 until applyFreeUpStats receives a non-empty map; they feed the
     * summary text, the empty-state decision and every analytics parameter map.
     */
    public long pictureFreeUpCount;
    public long pictureFreeUpSize;
    public long videoFreeUpCount;
    public long videoFreeUpSize;
    /**
     * Sum of the picture and video sizes, passed to the service as an extra and added to the
     * cleaned-up total when the system confirms deletion.
     */
    public long totalFreeUpSize;
    /**
     * Shared by the close icon, set in onCreate, and by the cleanup and not-now buttons, which
     * only get it in showFreeUpSummary, so those two respond only after a summary has been shown.
     */
    public View.OnClickListener clickListener;
    /**
     * Reacts only to the success action, whether it comes from onActivityResult or from any other
     * local sender of that action.
     */
    public BroadcastReceiver successReceiver;

    /**
     * Set when a grant should be announced to other components; the announcement is held back
     * until onDestroy and then the flag is cleared.
     */
    public boolean storagePermissionGrantedPending;

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_up_space);

        View topBarLayout = findViewById(R.id.activity_manage_storage_header);
        TextView topBarTitle = topBarLayout.findViewById(R.id.toolbar_title);
        topBarTitle.setText(R.string.free_up_space);

        // Dispatches on the view id of the clicked view; ids not listed fall through the switch
        // and do nothing.
        clickListener = v -> {
            switch (v.getId()) {
                case R.id.free_up_space_action_button:
                    // Records that a cleanup has been started at least once, before either
                    // deletion path runs.
                    UISetting.FirstFreeUpSpaceDone.setValue(FreeUpSpaceActivity.this, true);

                    showDeletingState(true);
                    Analytics2.trackScreen(FreeUpSpaceActivity.this, UIEventScreen.FreeUpSpaceInProgress);

                    Intent freeUpSpaceServiceIntent = new Intent(FreeUpSpaceActivity.this, FreeUpSpaceService.class);
                    freeUpSpaceServiceIntent.putExtra(
                            "com.renratro.android.mediabackup.vault.service.extra.TotalFileSize", totalFreeUpSize);

                    // Scoped storage cannot delete the files directly, so the URIs are collected
                    // first and deletion goes through a system confirmation; otherwise the service
                    // does the work in the background with the total size as its extra.
                    if (MediaPermissions.usesScopedStorage(this)) {
                        TaskCanceller.cancel(collectTask);
                        collectTask = new CollectDeletableMediaTask().executeOnExecutor(ThreadPools.BACKGROUND_EXECUTOR);
                    } else {
                        // Start the service to start cleaning up the space
                        JobIntentService.enqueueWork(
                                FreeUpSpaceActivity.this,
                                FreeUpSpaceService.class,
                                JobSchedulerIds.FreeUpSpaceService.getJobId(),
                                freeUpSpaceServiceIntent);
                    }
                    break;
                // Leaving without cleaning logs the not-now click before closing; the close icon
                // closes without logging.
                case R.id.free_up_space_not_now_action:
                    Analytics2.trackClick(
                            FreeUpSpaceActivity.this,
                            UIView.FreeUpSpaceNotNow,
                            UIEventScreen.FreeUpSpace);
                    finish();
                    break;
                case R.id.top_bar_close:
                    finish();
                    break;
            }
        };

        View barCloseIcon = topBarLayout.findViewById(R.id.top_bar_close);
        barCloseIcon.setOnClickListener(clickListener);

        // Completion handler: hides the deleting text and spinner, then shows the done view,
        // reporting the stored counts and sizes for the finished cleanup.
        successReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                if ("com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceSuccess".equals(
                        intent.getAction())) {
                    Analytics2.trackScreen(FreeUpSpaceActivity.this,
                            buildAnalyticsParams(UIEventScreen.FreeUpSpaceComplete, null));

                    View deleteText =
                            FreeUpSpaceActivity.this.findViewById(R.id.free_up_space_deleting_text);
                    deleteText.setVisibility(View.GONE);

                    View progressBar =
                            FreeUpSpaceActivity.this.findViewById(R.id.free_up_space_deleting_progressbar);
                    progressBar.setVisibility(View.GONE);

                    // false selects the "cleanup done" texts and image rather than the "nothing to
                    // clean" ones.
                    showEmptyState(false);
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of the delete confirmation launched from CollectDeletableMediaTask is
        // handled here; other request codes go only to the superclass.
        if (requestCode == CredentialLauncher.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Deletion confirmed: record the freed size and notify the success receiver
                OptimizeStorageCache.getInstance().addCleanedUpSize(totalFreeUpSize);
                // Reuses the same local broadcast path as a background cleanup, so successReceiver
                // switches the screen to the done view.
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(new Intent("com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceSuccess"));
            } else {
                // The user declined, so the cleanup and not-now buttons come back and the spinner
                // is hidden.
                showDeletingState(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (storagePermissionGrantedPending) {
            // let others know the storage permission was granted
            LocalBroadcastManager.getInstance(FreeUpSpaceActivity.this)
                    .sendBroadcast(new Intent(
                            "com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceActivityStoragePermissionGranted"));
            storagePermissionGrantedPending = false;
        }
        // Cancelling both tasks keeps their onPostExecute from touching views after the activity
        // is gone.
        TaskCanceller.cancel(fetchTask);
        TaskCanceller.cancel(collectTask);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so a success broadcast sent while the
        // activity is stopped is not delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                successReceiver,
                new IntentFilter("com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceSuccess"));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(successReceiver);
    }

    @Override
    public void onStoragePermissionResult(boolean storagePermissionGranted, boolean fromRequest) {
        // A grant hides the permission-denied view and starts loading the stats; a denial hides
        // every other view so that only the permission-denied view is left.
        if (storagePermissionGranted) {
            findViewById(R.id.activity_free_up_permission_denied_fragment).setVisibility(View.GONE);
            loadFreeUpData();
            // The notification is not sent here but deferred to onDestroy. It is sent when the
            // permission was already granted without a request, or when the request granted a
            // permission that had been denied before.
            if (!fromRequest || wasPermissionDeniedBefore()) {
                storagePermissionGrantedPending = true;
            }
        } else {
            findViewById(R.id.free_up_empty_frame_layout).setVisibility(View.GONE);
            findViewById(R.id.free_up_fetching_layout).setVisibility(View.GONE);
            findViewById(R.id.free_up_delete_frame_layout).setVisibility(View.GONE);
            findViewById(R.id.activity_free_up_permission_denied_fragment).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chooses the data source for the summary: the stats map carried by the launching intent, or a
     * fresh background load.
     */
    public final void loadFreeUpData() {
        // Load from intent only if it isn't launched from push notification, else load it from async task.
        Intent intent = getIntent();
        // The extra defaults to true, so an intent without it is treated as a push launch and the
        // stats are fetched in the background.
        if (intent != null && !intent.getBooleanExtra(
                "com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", true)) {

            findViewById(R.id.free_up_fetching_layout).setVisibility(View.GONE);

            // A missing map extra arrives as null, which applyFreeUpStats treats as no new stats,
            // leaving the fields as they were.
            applyFreeUpStats((HashMap<String, Long>) intent.getSerializableExtra(
                    "com.renratro.android.mediabackup.vault.activity.extra.DeviceFreeUpSpaceMap"));

        } else {
            // Only the fetching view stays visible while the stats load, with the spinner tinted
            // to the primary color.
            findViewById(R.id.free_up_empty_frame_layout).setVisibility(View.GONE);
            findViewById(R.id.free_up_fetching_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.free_up_delete_frame_layout).setVisibility(View.GONE);

            ProgressBar progBar = findViewById(R.id.free_up_space_fetching_progressbar);
            Drawable progressDrawable = progBar.getIndeterminateDrawable();
            progressDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    ContextCompat.getColor(this, R.color.color_primary), BlendModeCompat.SRC_ATOP));

            TaskCanceller.cancel(fetchTask);
            // Runs on the platform thread pool; its result comes back on the main thread through
            // applyFreeUpStats.
            fetchTask = new FetchFreeUpStatsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the stats and picks the view: the empty view when both counts are 0 or below,
     * otherwise a cross-fade from the fetching view to the summary. Example: picture size
     * 3,000,000 and video size 5,000,000 give totalFreeUpSize 8,000,000, and 12 pictures with 0
     * videos still show the summary because one count is above 0.
     */
    public final void applyFreeUpStats(HashMap<String, Long> freeUpStatsMap) {
        // A null or empty map leaves all five fields at their previous values, which are 0 on a
        // fresh activity and so lead to the empty view.
        if (freeUpStatsMap != null && freeUpStatsMap.size() > 0) {
            pictureFreeUpCount = freeUpStatsMap.get("PictureFreeUpCount");
            pictureFreeUpSize = freeUpStatsMap.get("PictureFreeUpSize");
            videoFreeUpCount = freeUpStatsMap.get("VideoFreeUpCount");
            videoFreeUpSize = freeUpStatsMap.get("VideoFreeUpSize");
            totalFreeUpSize = pictureFreeUpSize + videoFreeUpSize;
        }

        if (pictureFreeUpCount <= 0 && videoFreeUpCount <= 0) {
            Analytics2.trackScreen(FreeUpSpaceActivity.this,
                    buildAnalyticsParams(UIEventScreen.FreeUpSpaceComplete, null));
            showEmptyState(true);
        } else {
            /* Start using the smooth transitions of our views */
            View freeUpLoadingFrame =
                    findViewById(R.id.free_up_fetching_layout);
            View freeUpDeleteFrame =
                    findViewById(R.id.free_up_delete_frame_layout);
            int animateDuration = getResources().getInteger(R.integer.cross_fade_animation_duration);
            // The summary starts fully transparent but visible so its fade-in is seen; the
            // fetching view is only set to GONE once its fade-out ends.
            freeUpDeleteFrame.setAlpha(0f);
            freeUpDeleteFrame.setVisibility(View.VISIBLE);

            freeUpDeleteFrame.animate().alpha(1f)
                    .setDuration(animateDuration)
                    .setListener(null);

            freeUpLoadingFrame.animate().alpha(0f)
                    .setDuration(animateDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            freeUpLoadingFrame.setVisibility(View.GONE);
                        }
                    });

            Analytics2.trackScreen(this, UIEventScreen.FreeUpSpace);
            showFreeUpSummary(pictureFreeUpSize, videoFreeUpSize, pictureFreeUpCount,
                    videoFreeUpCount);

            // Check if Free up Space service is already running in background,
            // If so, hide the "Cleanup" button and "Not Now" button.
            if (ServiceRunningChecker.isRunning(this, FreeUpSpaceService.class)) {
                // A cleanup already running in the service means another request must not be
                // started, so both buttons are hidden again after showFreeUpSummary made them
                // visible, and the deleting text and spinner are shown.
                View actionButton =
                        findViewById(R.id.free_up_space_action_button);
                actionButton.setVisibility(View.GONE);

                View notNowButton =
                        findViewById(R.id.free_up_space_not_now_action);
                notNowButton.setVisibility(View.GONE);

                //show deleting state
                TextView deleteText =
                        findViewById(R.id.free_up_space_deleting_text);
                deleteText.setVisibility(View.VISIBLE);

                ProgressBar progressBar =
                        findViewById(R.id.free_up_space_deleting_progressbar);
                Drawable progressDrawable = progressBar.getIndeterminateDrawable();

                progressDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                        ContextCompat.getColor(this, R.color.color_primary), BlendModeCompat.SRC_ATOP));

                progressBar.setVisibility(View.VISIBLE);

                Analytics2.trackScreen(this, UIEventScreen.FreeUpSpaceInProgress);
            }
        }
    }

    /**
     * true hides the cleanup and not-now buttons and shows the deleting text and spinner; false
     * does the reverse, restoring the buttons after a declined or empty delete request.
     */
    public final void showDeletingState(boolean reset) {
        View actionButton =
                findViewById(R.id.free_up_space_action_button);
        actionButton.setVisibility(reset ? View.GONE : View.VISIBLE);

        View notNowButton =
                findViewById(R.id.free_up_space_not_now_action);
        notNowButton.setVisibility(reset ? View.GONE : View.VISIBLE);

        // The delete click is logged only when entering the deleting state, with the current
        // counts and sizes attached.
        if (reset) {
            Analytics2.trackClick(this, buildAnalyticsParams(UIEventScreen.FreeUpSpace, UIView.FreeUpSpaceDelete));
        }

        View deleteText =
                findViewById(R.id.free_up_space_deleting_text);
        deleteText.setVisibility(reset ? View.VISIBLE : View.GONE);

        ProgressBar progressBar =
                findViewById(R.id.free_up_space_deleting_progressbar);
        Drawable progressDrawable = progressBar.getIndeterminateDrawable();

        progressDrawable.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(this, R.color.color_primary), BlendModeCompat.SRC_ATOP));

        progressBar.setVisibility(reset ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the final view: true for "nothing to clean", false for "cleanup done", each with its
     * own details text, title and background image.
     */
    public final void showEmptyState(boolean noItemsAbleToCleanup) {
        findViewById(R.id.free_up_empty_frame_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.free_up_fetching_layout).setVisibility(View.GONE);
        findViewById(R.id.free_up_delete_frame_layout).setVisibility(View.GONE);

        TextView emptyTitle =
                findViewById(R.id.free_up_empty_details);
        emptyTitle.setText(noItemsAbleToCleanup ?
                R.string.free_up_space_no_items_details
                : R.string.free_up_space_cleanup_done_details);

        TextView emptyTitleText =
                findViewById(R.id.free_up_space_empty_text);
        emptyTitleText.setText(noItemsAbleToCleanup ?
                R.string.free_up_space_no_items : R.string.free_up_space_cleanup);

        ImageView image =
                findViewById(R.id.free_up_image_background);
        image.setImageResource(noItemsAbleToCleanup ?
                R.drawable.background_free_up_no_items
                : R.drawable.background_free_up_done);

        // The cleaned-up total accumulates in OptimizeStorageCache through addCleanedUpSize; once
        // it passes 100,000,000 in the same units as the stored sizes, an in-app review is
        // requested. Example: earlier cleanups of 60,000,000 and 50,000,000 give 110,000,000,
        // which triggers it.
        long cleanedUpSize = OptimizeStorageCache.getInstance().getCleanedUpSize();
        if (cleanedUpSize > 100 * 1000 * 1000) {
            AppHelpers.requestInAppReview(this, UIEventScreen.OptimizeStorage);
        }
    }

    /**
     * Fills the summary with the two counts and the combined size, and attaches clickListener to
     * the cleanup and not-now buttons.
     */
    public void showFreeUpSummary(long photoSize, long videoSize, long pictureCount,
                                  long videoCount) {
        // Enable buttons
        Button actionButton =
                findViewById(R.id.free_up_space_action_button);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(clickListener);

        TextView notNowButton =
                findViewById(R.id.free_up_space_not_now_action);
        notNowButton.setVisibility(View.VISIBLE);
        notNowButton.setOnClickListener(clickListener);

        // Show item counts and total size
        TextView photoCountText =
                findViewById(R.id.free_up_space_photo_count);
        photoCountText.setText(
                getString(R.string.free_up_space_photo_count_text, pictureCount));

        TextView videoCountText =
                findViewById(R.id.free_up_space_video_count);
        videoCountText.setText(
                getString(R.string.free_up_space_video_count_text, videoCount));

        TextView sizeText =
                findViewById(R.id.free_up_space_size_text);
        TextView sizeUnitText =
                findViewById(R.id.free_up_space_size_unit);
        TextView detailText =
                findViewById(R.id.free_up_space_details_text);

        detailText.setText(R.string.free_up_space_cleanup_items_details);
        // Size and unit go into two separate views, so AppUtils.setSizeText fills both from one
        // combined value.
        AppUtils.setSizeText(this, photoSize + videoSize, sizeText, sizeUnitText);
    }

    /**
     * Starts from the map built out of the four stored stats, then adds the screen and, only when
     * a button is given, the button name.
     */
    public final HashMap<String, String> buildAnalyticsParams(@NonNull UIEventScreen screen, @Nullable UIView button) {
        HashMap<String, String> params = FreeUpAnalyticsParams.build(pictureFreeUpCount,
                pictureFreeUpSize, videoFreeUpCount, videoFreeUpSize);
        params.put("screen", screen.toString());
        if (button != null) {
            params.put("button", button.toString());
        }
        return params;
    }

    /**
     * Loads the stats map off the main thread and hands it to applyFreeUpStats; as an inner class
     * it holds the activity, which onDestroy cancels it to release.
     */
    @SuppressLint("StaticFieldLeak")
    public class FetchFreeUpStatsTask extends AsyncTask<Void, Void, HashMap<String, Long>> {

        @Override
        public HashMap<String, Long> doInBackground(Void... voids) {
            return new FreeUpStatsLoader(FreeUpSpaceActivity.this).load();
        }

        @Override
        public void onPostExecute(HashMap<String, Long> freeUpStatsMap) {
            applyFreeUpStats(freeUpStatsMap);
        }
    }

    /**
     * Builds the list of media URIs that may be removed and then either opens the system delete
     * confirmation or restores the buttons.
     */
    @SuppressLint("StaticFieldLeak")
    public class CollectDeletableMediaTask extends AsyncTask<Void, Void, List<Uri>> {

        @Override
        public List<Uri> doInBackground(Void... voids) {
            // Both flags are passed as true, and each resulting type is queried in turn from the
            // repository.
            List<MediaType> mediaTypes = MediaType.generate(true, true);
            MediaFileRepository mediaFileRepository = new MediaFileRepository(FreeUpSpaceActivity.this);
            List<Uri> uris = new ArrayList<>();

            for (MediaType mediaType : mediaTypes) {
                List<MediaFile> mediaFiles = mediaFileRepository.getByMimeType(mediaType);

                for (MediaFile mediaFile : mediaFiles) {
                    // Only files that are both on the device and backed up to the cloud can be removed
                    if (mediaFile.isOnDevice() && mediaFile.isOnCloud()) {
                        // The resolver is chosen by whether the file is a photo, so each file is
                        // looked up as a photo or as a video.
                        Uri uri = new MediaUriResolver().getMediaUri(
                                FreeUpSpaceActivity.this, mediaFile.path,
                                mediaFile.isPhoto() ? MediaType.Photo : MediaType.Video);

                        // Files that resolve to no URI are skipped instead of failing the whole
                        // request.
                        if (uri != null) {
                            uris.add(uri);
                        }
                    }
                }
            }

            return uris;
        }

        @Override
        public void onPostExecute(List<Uri> uris) {
            // Scoped storage is checked again before building the delete request; an empty list
            // means nothing to confirm, so the screen returns to its buttons.
            if (MediaPermissions.usesScopedStorage(FreeUpSpaceActivity.this) && !uris.isEmpty()) {
                CredentialLauncher.launch(FreeUpSpaceActivity.this,
                        MediaStore.createDeleteRequest(getContentResolver(), uris));
            } else {
                // Also reached when nothing was collected, which undoes the deleting state set by
                // the click handler.
                showDeletingState(false);
            }
        }
    }
}
