/*
 * Shows a caller-supplied list of media files one per page in a ViewPager, with a toolbar and a
 * row of action buttons that act on whichever page is current. Callers hand over the list, and
 * optionally a persona, through static fields that onCreate reads and onDestroy clears. The pager
 * adapter reads the same list, so removals go through removeCurrentItem to keep list, pages and
 * controls in step. updateControls is the central refresh: page changes, resume, configuration and
 * system UI changes, SyncReceiver broadcasts and action callbacks all call it, and it rebuilds the
 * options menu in turn. A slideshow mode pages automatically on a Handler loop until it is paused,
 * tapped or stopped.
 */
package com.renratro.android.mediabackup.vault.ui.sync;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.MediaInfoActivity;
import com.renratro.android.mediabackup.vault.activity.ThrowbackActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.CloudDownloadService;
import com.renratro.android.mediabackup.vault.service.ExploreTagUpdateService;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.views.CustomViewPager;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.BackupSwitch;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.MediaFullViewFragment;
import com.renratro.android.obfuscated.NetworkUtils;
import com.renratro.android.obfuscated.CredentialLauncher;
import com.renratro.android.obfuscated.PermissionListener;
import com.renratro.android.obfuscated.PersonaDatabase;
import com.renratro.android.obfuscated.SyncDownloader;
import com.renratro.android.obfuscated.SyncManager;
import com.renratro.android.obfuscated.ThrowbackRepository;
import com.renratro.android.obfuscated.ToolTipBuilder;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.ServiceRunningChecker;
import com.renratro.android.obfuscated.UploadStatusManager;
import com.renratro.android.obfuscated.MediaActionHelper;
import com.renratro.android.obfuscated.LocalFavoriteStore;
import com.renratro.android.obfuscated.PhotoEditorLauncher;
import com.renratro.android.obfuscated.ThreadPools;
import com.renratro.android.obfuscated.VideoExporter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.img.android.pesdk.backend.model.EditorSDKResult;

/**
 * Activity that displays media files in a swipe based manner. Select files can
 * be displayed by storing as a list in the static field mediaFiles.
 */
public class SyncItemSwipeViewerActivity extends AppCompatActivity implements CustomViewPager.OnTapListener, UploadStatusManager.Listener, PermissionListener {

    /**
     * Time between automatic slideshow page turns, in milliseconds. It also feeds the per-page
     * argument passed to the slideshow video export.
     */
    private static final int DELAY_MILLIS = 3000;

    public final Logger logger = LoggerFactory.getLogger(SyncItemSwipeViewerActivity.class);

    /**
     * The list of MediaFiles to be displayed, the caller should set this list
     * prior to showing this activity.
     */
    static public List<MediaFile> mediaFiles = null;
    /**
     * When non-null, the viewer runs in a people-tag context. The remove button then asks to
     * remove the face tag instead of dropping the item from Throwback, and its label changes.
     * onDestroy clears it along with mediaFiles.
     */
    static public Persona persona = null;
    /**
     * Page index recorded when the pager last settled. The delayed neighbor preload runs only if
     * the pager is still on this index when it fires.
     */
    public int currentIndex;
    /**
     * Position requested through the CurrentItem extra, defaulting to 0. The adapter uses it to
     * decide which pages need a reload.
     */
    public int initialItem;
    /**
     * Created in onCreate on the main thread. It runs both the delayed neighbor preload and the
     * slideshow page loop.
     */
    public Handler handler;
    /**
     * Advances the slideshow by one page and reposts itself. stopSlideShow removes it.
     */
    public Runnable hideControlsRunnable;
    /**
     * Volatile because the background video export reads it through its cancel check while the UI
     * thread clears it in stopSlideShow.
     */
    public volatile boolean slideShowActive;
    /**
     * True while a preload is queued after the pager went idle. The next scroll start uses it to
     * cancel that pending preload once.
     */
    public boolean pageScrolling;

    public TextView downloadButton;
    public TextView keepButton;
    public TextView favoriteButton;
    public TextView shareButton;
    public TextView deleteButton;
    public TextView editButton;
    public TextView removeItemButton;

    /**
     * Indefinite snackbar shown while the current item downloads from the cloud.
     * setProgressVisible toggles it.
     */
    public Snackbar progressSnackbar;
    public View bottomCoordinatorView;
    public View mediaActionsLayout;
    public ImageView backupStatusView;
    public MediaActionHelper mediaActionHelper;
    public CustomViewPager viewPager;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public SyncReceiver syncReceiver;
    /**
     * Callback waiting for the outcome of a launchPendingIntent request. onActivityResult hands it
     * the result.
     */
    public PermissionListener.PermissionCallback pendingResultCallback = null;

    /**
     * Initialize the references to main components of this activity.
     */
    public void initViews() {
        // Set up the action buttons
        deleteButton = findViewById(R.id.button_delete);
        removeItemButton = findViewById(R.id.button_remove_item);
        shareButton = findViewById(R.id.button_share);
        keepButton = findViewById(R.id.button_keep);
        downloadButton = findViewById(R.id.button_download);
        editButton = findViewById(R.id.button_edit);
        favoriteButton = findViewById(R.id.button_favorite);
        mediaActionsLayout = findViewById(R.id.activity_sync_item_swipe_viewer_media_actions);
        bottomCoordinatorView = findViewById(R.id.activity_sync_item_swipe_viewer_bottom_coordinator);

        // Both layouts are dereferenced later without null checks (snackbar anchor,
        // updateBottomMargin, updateControls), so a layout lacking them fails here at once.
        if (mediaActionsLayout == null || bottomCoordinatorView == null) {
            throw new IllegalStateException("bottom and action layout not present!");
        }

        // Created once and anchored to the bottom coordinator. setProgressVisible shows and
        // dismisses this same instance.
        progressSnackbar = Snackbar.make(bottomCoordinatorView, R.string.cloud_download_progress_message,
                Snackbar.LENGTH_INDEFINITE);


        // One listener serves all buttons. It looks up the current item at click time and
        // dispatches by which view was clicked.
        View.OnClickListener clickListener = createClickListener();

        // Set the listeners on the buttons
        deleteButton.setOnClickListener(clickListener);
        removeItemButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        keepButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        favoriteButton.setOnClickListener(clickListener);
    }

    /**
     * Remove the item from the Throwback collection and drop it from the viewer.
     */
    public final void removeFromThrowback(@NonNull MediaFile file) {
        // Want to make sure the analytics event is sent first

        List<MediaFile> mediaList = new ArrayList<>(1);

        mediaList.add(file);

        // Analytics props start from the file-level params and then add the params of the current
        // Throwback collection.
        HashMap<String, String> props = FreeUpAnalyticsParams.fromMediaFiles(mediaList);
        props.putAll(ThrowbackRepository.getAnalyticsParams(ThrowbackActivity.getCurrentCollection()));

        // fileIds and fileNames go in as one-element JSON arrays, each only when present. A file
        // with only a name yields {"fileNames":["name"]}. With neither present, no
        // advancedProperties key is added.
        JsonObject jObj = new JsonObject();

        if (file.fileId != null) {
            JsonArray jArr = new JsonArray();
            jArr.add(file.fileId);
            jObj.add("fileIds", jArr);
        }

        if (file.fileName != null) {
            JsonArray jArr = new JsonArray();
            jArr.add(file.fileName);
            jObj.add("fileNames", jArr);
        }

        //Send these props for analytics json
        if (jObj.size() > 0) {
            props.put("advancedProperties", jObj.toString());
        }

        Analytics2.trackAction(this, UIEventAction.Remove, UIEventScreen.FullView, props);

        // Announces the removal with the item attached. The broadcast stays inside the app process
        // because it goes through LocalBroadcastManager.
        Intent broadcastIntent = new Intent("com.renratro.android.mediabackup.vault.activity.action.ItemRemovedFromThrowbackCollection");
        broadcastIntent.putExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem", file);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        // removeCurrentItem is handed to showUndoMessage together with a 2500 ms value. When it
        // runs depends on MediaActionHelper.
        MediaActionHelper.showUndoMessage(this, R.string.throwback_item_removed, null, this::removeCurrentItem, 2500L);
    }

    /**
     * Starts loading the fragments for the previous, current and next pages. Videos and offsets
     * outside the list are skipped. For example, on page 0 of 3, offset -1 is skipped and pages 0
     * and 1 load. getPageFragment creates a fragment when the adapter has none for that position.
     */
    public final void preloadNeighbors() {
        if (mediaFiles == null) {
            return;
        }

        for (int i = -1; i < 2; i++) {
            // The bounds check on current + i keeps instantiateItem from being asked for a
            // position the list does not have.
            if (viewPager.getCurrentItem() + i <= mediaFiles.size() - 1 && viewPager.getCurrentItem() + i >= 0) {
                if (mediaFiles.get(viewPager.getCurrentItem() + i).isVideo()) {
                    continue; // videos are not preloaded
                }
                getPageFragment(i).startLoading();
            }
        }
    }

    /**
     * Drops the current item from the shared list and resyncs the pager. The activity finishes
     * once nothing is left.
     */
    public final void removeCurrentItem() {
        if (mediaFiles == null) {
            return;
        }

        // This local hides the currentIndex field; the field is not changed here.
        int currentIndex = viewPager.getCurrentItem();
        mediaFiles.remove(currentIndex);

        if (mediaFiles.size() == 0) {
            finish();
        } else {
            // Removing the last item leaves the index one past the end, so it steps back. With 3
            // items on index 2, the list shrinks to 2 and the pager moves to index 1. Otherwise
            // the same index now shows the item that followed.
            if (currentIndex == mediaFiles.size()) {
                currentIndex--;
            }

            try {
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page fragment
                // instead of keeping ones bound to shifted positions.
                viewPager.getAdapter().notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, true);
            } catch (Exception e) {
                // Failures are logged rather than rethrown, and the controls are refreshed either
                // way.
                logger.error("Exception on SyncItemSwipeViewerActivity mViewPager notifyDataSetChanged " + e);
            }


            updateControls();
        }
    }

    public final void deleteCurrentItem() {
        // The file is captured before the delete so the callback tests the cloud and pending state
        // of the deleted file.
        final MediaFile mediaFile = mediaFiles.get(viewPager.getCurrentItem());

        mediaActionHelper.delete(mediaFile, action -> {
            // An item deleted from the device stays in the viewer while it is on the cloud or pending,
            // unless the caller asked to remove such items
            boolean removeItemsDeletedFromDevice = getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.RemoveItemsDeletedFromDeviceFromUI", false);
            // Worked cases: a non-device delete always removes the item. A device delete of an
            // item that is neither on the cloud nor pending upload removes it. A device delete of
            // a backed-up item keeps it and only refreshes the controls, unless the extra is true.
            if (action != UIEventAction.DeviceDelete || ((!mediaFile.isOnCloud() && !UploadStatusManager.getInstance().isPending(mediaFile.id)) || removeItemsDeletedFromDevice)) {
                removeCurrentItem();
            } else {
                updateControls();
            }
        });
    }

    public void showEditTooltip() {
        // Once the setting is stored, the tooltip is not offered again. The setting is written
        // right away, although the tooltip itself appears a second later. The check also requires
        // the edit button to be visible at that moment.
        if (editButton.getVisibility() == View.VISIBLE && !((Boolean) UISetting.EditToolTipDisplayed.getValue(this))) {

            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // The button is looked up again when the delayed task fires, not captured when the
                // task is posted.
                View actionButton = findViewById(R.id.button_edit);
                ToolTipBuilder.build(actionButton, getString(R.string.edit_tooltip_message), 103, this).show();
            }, 1000);

            UISetting.EditToolTipDisplayed.setValue(this, true);
        }
    }

    public final void startSlideShow() {
        // Keeps the screen on, hides the toolbar and actions, and blocks manual swiping. The first
        // page turn comes after DELAY_MILLIS.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (mediaActionsLayout != null) {
            mediaActionsLayout.setVisibility(View.GONE);
        }

        if (handler != null)
            handler.postDelayed(hideControlsRunnable, DELAY_MILLIS);

        // Swiping is disabled while the show runs. A tap reported through onPagerTapped stops it.
        viewPager.setInteractive(false);
        slideShowActive = true;
        // The slideshow is also made into a video, at 24 frames a page; stopping the slideshow cancels it.
        List<MediaFile> shown = new ArrayList<>(mediaFiles);
        // Runs on a background executor. Its lambda returns true once slideShowActive becomes
        // false. The per-page argument evaluates to 3000 * 24 / 1000 = 72.
        ThreadPools.BACKGROUND_EXECUTOR.execute(() -> new VideoExporter(this, () -> !slideShowActive, null)
                .exportVideo(new File(getCacheDir(), "slideshow.mp4"), shown, DELAY_MILLIS * 24 / 1000, 12));
    }

    public final void stopSlideShow() {
        // Undoes startSlideShow only when a show is active, so onPause and taps can call it at any
        // time.
        if (slideShowActive) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

            if (mediaActionsLayout != null) {
                mediaActionsLayout.setVisibility(View.VISIBLE);
            }

            if (handler != null)
                handler.removeCallbacks(hideControlsRunnable);

            slideShowActive = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for CredentialLauncher's request code goes to the callback stored by
        // launchPendingIntent, if one is waiting. The callback receives true only for RESULT_OK.
        if (requestCode == CredentialLauncher.REQUEST_CODE && pendingResultCallback != null) {
            pendingResultCallback.onResult(resultCode == Activity.RESULT_OK);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // A successful result for request code 1 is read as an editor result. Both the source
            // and output URIs are sent to the media scanner so the media index picks them up. A
            // toast, an analytics event and the BackupSwitch flag follow.
            final EditorSDKResult result = new EditorSDKResult(data);
            Uri source = result.getSourceUri();
            Uri outputUri = result.getResultUri();

            if (source != null) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(source));
            }

            if (outputUri != null) {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(outputUri));
            }

            Toast.makeText(this, getString(R.string.edited_image_saved), Toast.LENGTH_LONG).show();
            Analytics2.trackAction(this, UIEventAction.ActionEditSuccess, UIEventScreen.EditView, null);
            BackupSwitch.setChanged(this, true);
        }

        // super is called for every request code so that fragments still receive their own
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment gets the first chance at back. The activity closes only when
        // handleBack returns false. instantiateItem returns the fragment already shown at that
        // position.
        MediaPagerAdapter adapter = (MediaPagerAdapter) viewPager.getAdapter();
        MediaFullViewFragment fragment = (MediaFullViewFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem());
        if (!fragment.handleBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the bottom margin and which favorite control is shown, so the controls
        // are rebuilt.
        updateControls();
    }

    /**
     * Apply the layout, set up the toolbar and the actions buttons at the
     * bottom of the screen.
     *
     * @param savedInstanceState - From Android Framework
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialItem = getIntent().getIntExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", 0);

        // Finishes before setContentView, so no views, receivers or listeners are set up for an
        // empty launch.
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            logger.error("List of media files on SyncItemSwipeViewerActivity.sMediaFileList is empty");
            finish();
            return;
        }

        setContentView(R.layout.activity_sync_item_swipe_viewer);
        // Content is laid out behind the status and navigation bars, and immersive mode lets those
        // bars hide. updateBottomMargin compensates for the navigation bar in portrait.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // Whenever the bars show or hide, updateControls re-reads the fullscreen flag to hide or
        // show the actions and progress.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> updateControls());

        // Set up the custom toolbar with its own back button
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.actionbar_top_toolbar_background));
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true); // enable overriding the default toolbar layout
            actionBar.setCustomView(R.layout.toolbar_card);
            actionBar.setElevation(0);
            actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

            backupStatusView = actionBar.getCustomView().findViewById(R.id.backup_status);

            TextView textView = actionBar.getCustomView().findViewById(R.id.actionbar_title);
            // The count label is visible only with the ShowCount extra. updateControls fills in
            // its text.
            textView.setVisibility(getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.ShowCount", false) ? View.VISIBLE : View.GONE);

            View backButton = findViewById(R.id.actionbar_back_button);
            // The custom back button finishes directly rather than going through onBackPressed, so
            // the fragment's handleBack is not consulted.
            backButton.setOnClickListener((v) -> finish());
        }
        viewPager = findViewById(R.id.activity_sync_item_swipe_viewer_view_pager);

        //preload neighbors
        final Runnable preloadRunnable = () -> {
            // Posted 500 ms after the pager settles. If the user has moved on since then, the
            // position differs from currentIndex and nothing loads.
            if (getCurrentPosition() == currentIndex) {
                preloadNeighbors();
            }
        };

        // Set the swipe adapter
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager()));
        // The initial page is set before the listener is added, so it is not reported as a
        // selection. The end of onCreate tracks that first view itself.
        viewPager.setCurrentItem(initialItem);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateControls();

                // The size guard keeps get in range if the list has shrunk.
                if (mediaFiles != null && viewPager != null && mediaFiles.size() > viewPager.getCurrentItem())
                    trackMediaView(mediaFiles.get(viewPager.getCurrentItem()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // On IDLE, the settled page is recorded and a preload is queued. Any other state,
                // such as dragging or settling, cancels a queued preload once.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    currentIndex = getCurrentPosition();
                    handler.postDelayed(preloadRunnable, 500);
                    pageScrolling = true;

                } else {
                    if (pageScrolling) {
                        handler.removeCallbacks(preloadRunnable);
                        pageScrolling = false;
                    }
                }
            }
        });

        mediaActionHelper = new MediaActionHelper(this, false, UIEventScreen.FullView);
        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread.
        handler = new Handler();

        // Pages forward with wraparound: with 4 pages, index 3 goes to 0. With one page or fewer,
        // it neither moves nor reposts, so the loop ends.
        hideControlsRunnable = () -> {
            int pageCount = viewPager.getAdapter().getCount();
            if (pageCount > 1) {
                int currIndex = viewPager.getCurrentItem();
                if (currIndex >= pageCount - 1) {
                    currIndex = 0;
                } else {
                    currIndex++;
                }
                viewPager.setCurrentItem(currIndex);
                handler.postDelayed(hideControlsRunnable, DELAY_MILLIS);
            }
        };


        // initViews must run before updateControls, which uses the buttons and layouts it assigns.
        initViews();
        updateControls();

        // Register the sync receiver to listen for updated items and refresh
        // the media if necessary so that the bottom toolbar can be updated.
        syncReceiver = new SyncReceiver();
        IntentFilter filter = new IntentFilter();
        // Item updates and cloud download failures both route to SyncReceiver.
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncItemUpdated");
        filter.addAction("com.renratro.android.mediabackup.vault.activity.action.CloudDownloadFailed");
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, filter);

        // Listener registration is undone in onDestroy.
        UploadStatusManager.getInstance().addListener(this);
        showEditTooltip();

        // Tracks the initial page, since the page listener did not see it.
        if (mediaFiles != null && viewPager != null && mediaFiles.size() > viewPager.getCurrentItem())
            trackMediaView(mediaFiles.get(viewPager.getCurrentItem()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics releases the list and persona. The next caller must supply fresh
        // ones, or onCreate finishes.
        mediaFiles = null;
        persona = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        UploadStatusManager.getInstance().removeListener(this);
        FaceTaggingDataService.reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The current item is resolved before the switch and used only by the media info action.
        MediaFile mediaFile = mediaFiles.get(viewPager.getCurrentItem());

        switch (item.getItemId()) {
            case R.id.action_media_info:
                showMediaInfo(mediaFile);
                return true;
            case R.id.action_slide_show:
                startSlideShow();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops the slideshow, which releases keep-screen-on and the paging
        // loop.
        stopSlideShow();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The media list can be null
        if (mediaFiles == null) {
            return super.onPrepareOptionsMenu(menu);
        }

        // The menu is rebuilt from scratch on each invalidateOptionsMenu, which updateControls
        // calls on every refresh.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_sync_item_swipe_viewer, menu);

        MenuItem slideShowMenuItem = menu.findItem(R.id.action_slide_show);
        // The slideshow needs at least two items and the feature flag.
        slideShowMenuItem.setVisible(mediaFiles.size() > 1 &&
                FeatureFlags.isEnabled(this, R.bool.media_viewer_slideshow_enabled));

        final int posi = viewPager.getCurrentItem();
        if (posi >= 0 && posi < mediaFiles.size()) {

            MenuItem mediaInfoMenuItem = menu.findItem(R.id.action_media_info);

            mediaInfoMenuItem.setTitle(getString(R.string.media_item_view_info))
                    .setVisible(FeatureFlags.isEnabled(this, R.bool.metadata_enabled));


            final MenuItem favoriteMenuItem = menu.findItem(R.id.action_favorite);
            boolean displayFavoriteButton =
                    getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayFavoriteButton", true);

            favoriteMenuItem.setVisible(displayFavoriteButton);

            if (displayFavoriteButton) {
                // The star's selected state copies the bottom favoriteButton, which holds the
                // favorite state even while hidden. A click toggles through toggleFavorite, which
                // flips favoriteButton, and the new state is copied back to the star.
                final ImageView favImageView = new ImageView(this);
                ViewGroup.LayoutParams params =
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                favImageView.setLayoutParams(params);
                // Padding values are raw pixels, not dp.
                favImageView.setPadding(0, 16, 60, 0);
                favImageView.setImageResource(R.drawable.star_selector);
                favImageView.setSelected(favoriteButton.isSelected());
                favImageView.setOnClickListener(view -> {
                    toggleFavorite(mediaFiles.get(viewPager.getCurrentItem()));
                    favoriteMenuItem.getActionView().setSelected(favoriteButton.isSelected());
                });

                favImageView.setClickable(true);

                // only show favorite menu item in portrait
                favoriteMenuItem.setActionView(favImageView);
                // When favorites are enabled, portrait uses this star and landscape uses the
                // bottom favoriteButton, which updateControls shows only in landscape.
                favoriteMenuItem.setVisible(!isLandscape());
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Make sure the action bar is visible.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        // Refreshes the controls on return, for example after MediaInfoActivity hid them.
        updateControls();
    }

    /**
     * Update the toolbar and the action buttons for the current media file.
     */
    public void updateControls() {
        // Skips the refresh when the list is missing or the pager index is past its end.
        if (mediaFiles == null || viewPager.getCurrentItem() > mediaFiles.size() - 1) {
            return;
        }
        updateBottomMargin(getResources().getConfiguration());

        MediaFile mediaFile = mediaFiles.get(viewPager.getCurrentItem());
        int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
        // status is nonzero exactly when the FULLSCREEN bit is set. In that case the actions stay
        // hidden and the progress snackbar is dismissed.
        int status = View.SYSTEM_UI_FLAG_FULLSCREEN & uiVisibility;

        // show progress indicator if necessary
        boolean isDownloading = !mediaFile.isOnDevice()
                && mediaFile.fileOperation == FileOperation.Download
                && ServiceRunningChecker.isRunning(this, CloudDownloadService.class);

        // show or hide the progress indicator depending on whether we are in full screen in or not
        boolean showProgress = isDownloading && status == 0;
        // Progress shows only for an item that is not on the device, is marked for Download, has
        // CloudDownloadService running, and is not in fullscreen.
        setProgressVisible(showProgress);

        // update the label
        boolean showCount = getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.ShowCount", false);
        if (showCount) {
            TextView textView = getSupportActionBar().getCustomView().findViewById(R.id.actionbar_title);
            // The label is 1-based: index 0 of 5 items shows "1/5".
            textView.setText((viewPager.getCurrentItem() + 1) + "/" + mediaFiles.size());
        }

        if (status != 0) {
            mediaActionsLayout.setVisibility(View.GONE);
        } else {


            mediaActionsLayout.setVisibility(View.VISIBLE);

            // Remove-item and delete are mutually exclusive: the extra shows one button and hides
            // the other.
            boolean showRemoveFromCollection = getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayRemoveItemButton", false);
            removeItemButton.setVisibility(showRemoveFromCollection ? View.VISIBLE : View.GONE);

            //Update the remove text if it is opened in the context of a people tag
            if (persona != null && showRemoveFromCollection) {
                // In a persona context the remove button takes the remove-tag label.
                removeItemButton.setText(R.string.remove_tag);
            }
            deleteButton.setVisibility(showRemoveFromCollection ? View.GONE : View.VISIBLE);

            shareButton.setVisibility(
                    getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayShareButton", true)
                            ? View.VISIBLE : View.GONE);

            keepButton.setVisibility(
                    getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayKeepButton", false)
                            ? View.VISIBLE : View.GONE);

            // Download is offered only for items not already on the device.
            downloadButton.setVisibility(
                    (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayDownloadButton", true) && !mediaFile.isOnDevice())
                            ? View.VISIBLE : View.GONE);

            favoriteButton.setVisibility(
                    (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayFavoriteButton", true) && isLandscape())
                            ? View.VISIBLE : View.GONE);

            // Favorite state comes from LocalFavoriteStore for items without a fileId and from
            // SyncManager otherwise.
            if (mediaFile.fileId == null) {
                favoriteButton.setSelected(LocalFavoriteStore.getInstance().isFavorite(mediaFile.id));
            } else {
                favoriteButton.setSelected(SyncManager.getInstance().isFavorite(mediaFile.id));
            }

            // Edit is offered for still photos only (GIFs excluded) and needs both the feature
            // flag and the extra.
            editButton.setVisibility((mediaFile.isPhoto() && !mediaFile.isGif() && FeatureFlags.isEnabled(this, R.bool.toolbar_photo_edit_enabled) &&
                    getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayEditButton", true))
                    ? View.VISIBLE : View.GONE);
        }

        // Refreshes the toolbar status icon, then the menu.
        updateBackupStatus(mediaFile.id);
        invalidateOptionsMenu();
    }

    public final void editMedia(@NonNull MediaFile mediaFile) {
        Uri selectedUri;
        if (mediaFile.isOnDevice()) {
            File file = new File(mediaFile.path);
            // On-device files go through FileProvider under the package name plus ".fileprovider",
            // so the editor receives a content URI.
            selectedUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } else {
            // A cloud item with a cached temp file uses a file URI. If the cache entry exists but
            // the file is gone, the method returns without doing anything.
            if (SyncDownloader.TempFileHelper.hasCachedFile(this, mediaFile)) {
                File file = SyncDownloader.TempFileHelper.getTempFile(this, mediaFile);
                if (file.exists()) {
                    selectedUri = Uri.fromFile(file);
                } else {
                    return;
                }

            } else {
                // With no local copy, it asks the current page fragment with code 1 when online.
                // handleActionChoice maps code 1 back to editMedia. When offline, a popup is shown
                // instead.
                if (NetworkUtils.isConnected(this)) {
                    getPageFragment(0).onPageSelected(1);
                } else {
                    AppUtils.showNoNetworkPopup(this);
                }
                return;
            }
        }
        new PhotoEditorLauncher(this).open(selectedUri);
        // The analytics file type is reported as Photo whatever the item is.
        Map<String, String> params = new HashMap<>(5);
        params.put("fileType", MediaType.Photo.getFileType());
        params.put("source", (String) UISetting.CurrentTab.getValue(this));
        Analytics2.trackAction(this, UIEventAction.ActionEdit, UIEventScreen.FullView, params);
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public final void showMediaInfo(MediaFile mediaFile) {
        // Hides the actions and toolbar before opening the info screen. onResume shows the toolbar
        // again and updateControls restores the actions.
        mediaActionsLayout.setVisibility(View.GONE); //hide the action menu

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        HashMap<String, String> props = new HashMap<>(1);
        props.put("fileFormat", mediaFile.fileType);

        Analytics2.trackView(this, UIView.ViewMediaInfo, UIEventScreen.FullView, props);

        Intent intent = new Intent(this, MediaInfoActivity.class);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.MediaFile", mediaFile);
        startActivity(intent);
    }


    public final boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public final void toggleFavorite(MediaFile mediaFile) {
        // The new state is the inverse of favoriteButton, so that button is the single source for
        // both the bottom control and the menu star.
        boolean isSelectedAsFavorite = !favoriteButton.isSelected();

        UIEventAction eventAction = isSelectedAsFavorite ? UIEventAction.Favorites : UIEventAction.UnFavorites;

        SyncManager.getInstance().setFavorite(mediaFile.id, isSelectedAsFavorite);
        // When called from the click listener or the menu star, this object is the entry in
        // mediaFiles, so the Favorite operation shows in the shared list.
        mediaFile.fileOperation = FileOperation.Favorite;
        final Intent favoriteTagIntent = new Intent(this, ExploreTagUpdateService.class);
        favoriteTagIntent.putExtra("com.renratro.android.mediabackup.vault.service.extra.ParcelableSyncItem", mediaFile);
        favoriteTagIntent.putExtra("com.renratro.android.mediabackup.vault.service.extra.IsAddedToFavoriteTag", isSelectedAsFavorite);
        // The tag update is queued as JobIntentService work under the service's fixed job id.
        JobIntentService.enqueueWork(this, ExploreTagUpdateService.class, JobSchedulerIds.ExploreTagUpdateService.getJobId(), favoriteTagIntent);

        List<MediaFile> mediaList = new ArrayList<>(1);
        mediaList.add(mediaFile);

        HashMap<String, String> props = FreeUpAnalyticsParams.fromMediaFiles(mediaList);

        Analytics2.trackAction(this, eventAction, UIEventScreen.FullView, props);

        // The button is updated last; the menu star copies it afterwards.
        favoriteButton.setSelected(isSelectedAsFavorite);
    }

    /**
     * Remove the item from the current person's tag and drop it from the viewer.
     */
    public final void removeFromPeople(@NonNull MediaFile file) {
        // Want to make sure the analytics event is sent first

        if (persona == null) {
            // Does nothing without a persona, since the tag being removed belongs to it.
            return;
        }

        List<MediaFile> mediaList = new ArrayList<>(1);

        mediaList.add(file);

        HashMap<String, String> props = FreeUpAnalyticsParams.fromMediaFiles(mediaList);

        JsonObject jObj = new JsonObject();
        if (file.fileId != null) {
            JsonArray jArr = new JsonArray();
            jArr.add(file.fileId);
            jObj.add("fileIds", jArr);
        }

        if (file.fileName != null) {
            JsonArray jArr = new JsonArray();
            jArr.add(file.fileName);
            jObj.add("fileNames", jArr);
        }

        //Send these props for analytics json
        if (jObj.size() > 0) {
            props.put("advancedProperties", jObj.toString());
        }

        // The source is fixed to FamilyAndFriends for tag removal.
        props.put("source", UIEventScreen.FamilyAndFriends.toString());
        Analytics2.trackAction(this, UIEventAction.Remove, UIEventScreen.FullView, props);

        //remove from Database
        PersonaDatabase.getInstance().removeFace(persona.peopleId, file);
        persona.removeFace(file);

        MediaActionHelper.showMessage(this, R.string.multi_select_remove_tag_confirmed, null, this::removeCurrentItem);
    }

    public final void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            progressSnackbar.show();
        }
        else {
            progressSnackbar.dismiss();
        }
    }

    public final void updateBottomMargin(Configuration newConfig) {
        // Portrait lifts the bottom views by the navigation bar height, since content is laid out
        // under that bar. Landscape uses 0.
        int bottomMargin = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ? AppUtils.getNavigationBarHeight(this) : 0;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomCoordinatorView.getLayoutParams();
        params.bottomMargin = bottomMargin;
        bottomCoordinatorView.setLayoutParams(params);
    }

    public final void shareMedia(@NonNull MediaFile item) {
        // Shares directly when a copy exists on the device or in the temp cache. Otherwise, when
        // online, it asks the current fragment with code 2, which handleActionChoice maps back to
        // shareMedia. When offline, a popup is shown.
        if (item.isOnDevice() || SyncDownloader.TempFileHelper.hasCachedFile(this, item)) {
            List<MediaFile> mediaFileArray = new ArrayList<>(1);
            mediaFileArray.add(item);
            mediaActionHelper.share(mediaFileArray);
        } else if (NetworkUtils.isConnected(this)) {
            getPageFragment(0).onPageSelected(2);
        } else {
            AppUtils.showNoNetworkPopup(this);
        }
    }

    public final void showRemoveTagDialog(MediaFile media) {

        HashMap<String, String> props = new HashMap<>(1);
        props.put("source", UIEventScreen.FamilyAndFriends.toString());
        // Tracks the dialog view before it is shown.
        Analytics2.trackView(getApplicationContext(), UIView.RemoveTag, UIEventScreen.FullView, props);

        final BottomSheetDialog removeTagBottomSheetDialog = new BottomSheetDialog(this);
        final View rootView = getLayoutInflater().inflate(R.layout.bottom_sheet_confirm_remove_tag, null, false);

        TextView removeTagDescView = rootView.findViewById(R.id.removeTagDesc);
        // A quantity of 1 picks the singular form of the photo strings.
        removeTagDescView.setText(getString(R.string.dialog_remove_tag_description,
                getResources().getQuantityString(R.plurals.photo, 1)));

        TextView removeTagBtn = rootView.findViewById(R.id.removeTagBtn);
        removeTagBtn.setText(getString(R.string.dialog_remove_tag_confirm,
                getResources().getQuantityString(R.plurals.caps_photo, 1)));
        // Only confirming runs removeFromPeople, and the sheet is dismissed first. Cancel just
        // dismisses.
        removeTagBtn.setOnClickListener(v -> {
            removeTagBottomSheetDialog.dismiss();
            removeFromPeople(media);
        });
        TextView cancelRemoveTagBtn = rootView.findViewById(R.id.cancelRemoveTagBtn);
        cancelRemoveTagBtn.setOnClickListener(v -> removeTagBottomSheetDialog.dismiss());

        removeTagBottomSheetDialog.setContentView(rootView);
        removeTagBottomSheetDialog.show();
    }

    @NonNull
    public View.OnClickListener createClickListener() {
        return view -> {
            // Uses the same guard as updateControls, so a click while the list is cleared or
            // shrinking does nothing.
            if (mediaFiles == null || viewPager.getCurrentItem() > mediaFiles.size() - 1) {
                return;
            }
            MediaFile mediaFile = mediaFiles.get(viewPager.getCurrentItem());
            if (view == shareButton) {
                shareMedia(mediaFile);
            } else if (view == deleteButton) {
                deleteCurrentItem();
            } else if (view == editButton) {
                editMedia(mediaFile);
            } else if (view == keepButton) {
                keepMedia(mediaFile);
            } else if (view == downloadButton) {
                downloadMedia(mediaFile);
            } else if (view == favoriteButton) {
                toggleFavorite(mediaFile);
            } else if (view == removeItemButton) {
                // In a persona context, removal asks for confirmation and removes the face tag.
                // Otherwise the item is removed from Throwback at once.
                if (persona != null) {
                    showRemoveTagDialog(mediaFile);
                } else {
                    removeFromThrowback(mediaFile);
                }
            }
        };
    }

    public final void downloadMedia(MediaFile mediaFile) {
        // When offline, it shows the popup once and still goes on to request the download.
        if (!NetworkUtils.isConnected(this)) {
            AppUtils.showNoNetworkPopupOnce(this);
        }

        // If the item is already marked for Download and the download service is running, it
        // returns so that a repeat tap does not start another download.
        if (mediaFile.fileOperation == FileOperation.Download
                && ServiceRunningChecker.isRunning(this, CloudDownloadService.class)) {
            return;
        }

        // onStarted shows the progress snackbar. onComplete refreshes the controls, which hides
        // the snackbar once the item is on the device.
        mediaActionHelper.download(mediaFile, new MediaActionHelper.DownloadCallback() {
            @Override
            public void onComplete() {
                updateControls();
            }

            @Override
            public void onStarted() {
                setProgressVisible(true);
            }
        });

    }

    /**
     * Updates the toolbar icon only when mediaFileId belongs to the current page's item; other ids
     * are ignored.
     */
    public void updateBackupStatus(long mediaFileId) {
        if (mediaFiles.size() == 0) {
            return;
        }

        final int posi = viewPager.getCurrentItem();

        if (mediaFiles != null && (posi < mediaFiles.size())) {
            MediaFile item = mediaFiles.get(posi);
            if (item.id != mediaFileId) {
                return;
            }
            // The tag records which item the icon was last set for.
            backupStatusView.setTag(mediaFileId);
            if (item.isForUpload()) {
                backupStatusView.setImageResource(R.drawable.ic_action_cloud_upload);
            } else {

                backupStatusView.setImageDrawable(null);
            }
        }
    }

    @Override
    public void onPagerTapped() {
        // Any tap on the pager ends a running slideshow.
        stopSlideShow();
    }

    /**
     * Offset is relative to the current page. FragmentStatePagerAdapter.instantiateItem returns
     * the existing fragment at that position or creates one through getItem. Callers keep current
     * + offset within the list.
     */
    public final MediaFullViewFragment getPageFragment(int pageAdjustment) {
        MediaPagerAdapter adapter = (MediaPagerAdapter) viewPager.getAdapter();
        return (MediaFullViewFragment) adapter.instantiateItem(viewPager, viewPager.getCurrentItem() + pageAdjustment);
    }

    public final void keepMedia(MediaFile media) {
        // A one-item local list built for the analytics helper. It is separate from the static
        // mediaFiles.
        ArrayList<MediaFile> mediaFiles = new ArrayList<>(1);
        mediaFiles.add(media);

        HashMap<String, String> eventParams = FreeUpAnalyticsParams.fromMediaFiles(mediaFiles);
        // screenCategory comes from the OptimizationImageTag extra and is null when that extra is
        // absent.
        eventParams.put("screenCategory", getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag"));
        eventParams.put("source", "OptimizeStorage");

        Analytics2.trackView(this, UIView.OptimizeStorageKeep, UIEventScreen.FullView, eventParams);

        // The kept item is broadcast locally, then dropped from the viewer.
        Intent broadcastIntent = new Intent("com.renratro.android.mediabackup.vault.activity.action.MediaFileKeptInFullView");
        broadcastIntent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.MediaFile", media);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        removeCurrentItem();
    }

    /**
     * Code 1 edits and code 2 shares the current item; any other code is ignored. These are the
     * codes editMedia and shareMedia pass to the fragment's onPageSelected.
     */
    public void handleActionChoice(int choiceId) {
        final int posi = viewPager.getCurrentItem();
        final MediaFile mediaFile = mediaFiles.get(posi);

        switch (choiceId) {
            case 1:
                editMedia(mediaFile);
                break;
            case 2:
                shareMedia(mediaFile);
                break;
            default:
                break;
        }
    }

    /**
     * Method to let system to request permission
     *
     * @param pendingIntent    pending intent
     * @param PermissionCallback permission callback
     */
    @Override
    public void launchPendingIntent(PendingIntent pendingIntent, PermissionListener.PermissionCallback PermissionCallback) {
        // Stored before launching so onActivityResult can find it. A second call replaces any
        // earlier waiting callback.
        pendingResultCallback = PermissionCallback;
        CredentialLauncher.launch(this, pendingIntent);
    }

    public final void trackMediaView(@NonNull MediaFile file) {
        HashMap<String, String> props = new HashMap<>(3);
        // Anything that is not a photo is reported as Video.
        props.put("fileType", (file.isPhoto() ? MediaType.Photo : MediaType.Video).getFileType());
        String source = (String) UISetting.CurrentTab.getValue(this);
        props.put("source", source);

        // Throwback views also carry the current collection's analytics params.
        if (source.equals(UIEventScreen.Throwback.toString())) {
            props.putAll(ThrowbackRepository.getAnalyticsParams(ThrowbackActivity.getCurrentCollection()));
        }

        Analytics2.trackScreen(this, UIEventScreen.FullView, props);


        // Remembers the last viewed fileId per type. Files without a fileId, and items that are
        // neither photo nor video, are not recorded.
        String fileId = file.fileId;
        // track the last fileId that was viewed
        if (fileId != null) {
            if (file.isPhoto()) {
                UISetting.LastImageViewedFileId.setValue(this, fileId);
            } else if (file.isVideo()) {
                UISetting.LastVideoViewedFileId.setValue(this, fileId);
            }
        }

    }

    /**
     * Adapter that creates a full view fragment for each media file.
     */
    public class MediaPagerAdapter extends FragmentStatePagerAdapter {

        public MediaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the static list and drops to 0 once it is cleared.
            return SyncItemSwipeViewerActivity.mediaFiles == null ? 0 : SyncItemSwipeViewerActivity.mediaFiles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (mediaFiles == null) {
                // When the list is gone, an empty placeholder fragment stands in for the page.
                return new Fragment();
            }
            MediaFullViewFragment fragment = MediaFullViewFragment.newInstance(mediaFiles.get(position));
            fragment.setPosition(position);

            // Pages within one of the initial item are flagged for reload. With initialItem 5,
            // positions 4, 5 and 6 get true, and the rest get false.
            int offset = position - initialItem;
            fragment.setNeedsReload(Math.abs(offset) < 2);

            return fragment;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, which
            // removeCurrentItem relies on after shifting the list.
            return POSITION_NONE;
        }
    }

    /**
     * Receiver that refreshes the current item when a sync item is updated
     * or a cloud download fails.
     */
    public class SyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the list is cleared or emptied are ignored.
            if (mediaFiles == null || mediaFiles.isEmpty()) {
                return;
            }

            String action = intent.getAction();
            // A failed download refreshes the controls only once CloudDownloadService has stopped,
            // so the progress snackbar is dismissed.
            if ("com.renratro.android.mediabackup.vault.activity.action.CloudDownloadFailed".equals(action)) {
                if (!ServiceRunningChecker.isRunning(context, CloudDownloadService.class)) {
                    updateControls();
                }
                return;
            }

            MediaFile item = intent.getParcelableExtra("com.renratro.android.home.intent.sync.extra.ParcelableSyncItem");
            // Updates for items in a Download operation are ignored.
            if (item == null || item.fileOperation == FileOperation.Download) {
                return;
            }

            //update current in-memory list new item
            final int listLength = mediaFiles.size();
            // Replaces the first list entry with a matching id, so later lookups see the updated
            // item.
            for (int i = 0; i < listLength; i++) {
                if (mediaFiles.get(i).id == item.id) {
                    mediaFiles.set(i, item);
                    break;
                }
            }

            int posi = viewPager.getCurrentItem();
            if (mediaFiles != null && (posi < mediaFiles.size())) {
                MediaFile useItem = mediaFiles.get(posi);
                if (useItem.id == item.id) {
                    // Only when the updated item is the current page is its fragment reloaded and
                    // the controls refreshed.
                    MediaFullViewFragment fragment = (MediaFullViewFragment) ((MediaPagerAdapter) viewPager.getAdapter()).instantiateItem(viewPager, posi);
                    fragment.startLoading();
                    updateControls();
                }
            }
        }
    }
}
