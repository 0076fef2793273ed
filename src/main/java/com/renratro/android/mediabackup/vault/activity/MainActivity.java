/*
 * Main screen that shows four tab fragments (gallery, explore, optimize, account) in separate
 * containers and switches between them through selectTab and the bottom toolbar. onCreate binds
 * views and feature flags, builds the tab map in setupTabs, publishes launcher shortcuts and
 * registers a local broadcast receiver. onResume shows the optional device-credential prompt and,
 * once that is passed or not needed, handleDeepLink reads the intent's host and path and opens a
 * tab, a detail activity, the camera, a collage download, a web view or a campaign dialog. The
 * gallery adapter reports selection and load changes through the GalleryListener callbacks, which
 * update the multi-select bar and call supportInvalidateOptionsMenu. onCreateOptionsMenu then
 * rebuilds the title, scroll flags and button visibility from the shared fields multiSelectActive,
 * photosTabSelected, scrollEnabled and permissionGranted.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.manager.BackupProgressUiManager;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelCommandProcessorService;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotification;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.views.BottomToolBar;
import com.renratro.android.mediabackup.vault.ui.views.MultiSelectView;
import com.renratro.android.obfuscated.AccountFragment;
import com.renratro.android.obfuscated.ActivityRouter;
import com.renratro.android.obfuscated.AppHelpers;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.BackupCampaignPopup;
import com.renratro.android.obfuscated.BackupPolicy;
import com.renratro.android.obfuscated.BackupSwitch;
import com.renratro.android.obfuscated.CampaignDialog;
import com.renratro.android.obfuscated.CollageSaver;
import com.renratro.android.obfuscated.ConnectivityState;
import com.renratro.android.obfuscated.CredentialLauncher;
import com.renratro.android.obfuscated.ExploreFragment;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.GalleryFragment;
import com.renratro.android.obfuscated.GalleryListener;
import com.renratro.android.obfuscated.IntListener;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaPermissionHandler;
import com.renratro.android.obfuscated.MediaTypeMask;
import com.renratro.android.obfuscated.MixpanelManager;
import com.renratro.android.obfuscated.NotificationPoster;
import com.renratro.android.obfuscated.OptimizeFragment;
import com.renratro.android.obfuscated.PendingMessage;
import com.renratro.android.obfuscated.PermissionListener;
import com.renratro.android.obfuscated.PreferenceFlags;
import com.renratro.android.obfuscated.ToolTipBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Main screen of the app. Contains Gallery, Explore, Optimize and Account tabs.
 */
public class MainActivity extends StoragePermissionStateActivity implements GalleryListener, IntListener, BottomToolBar.TabSelectionListener,
        PermissionListener {

    /**
     * Groups a tab's fragment, its title string and the container view that holds it; selectTab
     * uses containerId to show or hide the container and the fragment's class name as its
     * fragment-manager tag.
     */
    public static class TabInfo {
        public final Fragment fragment;
        public final int titleRes;
        @IdRes
        public final int containerId;

        public TabInfo(Fragment fragment, @StringRes int titleRes, @IdRes int containerId) {
            this.fragment = fragment;
            this.titleRes = titleRes;
            this.containerId = containerId;
        }
    }

    /**
     * Request codes that onActivityResult tests: the permission code only answers
     * permissionCallback, the credential code sets credentialConfirmed on success, and the camera
     * code passes a successful result on to the permission handler.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 7923;
    private static final int REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS = 1111;
    private static final int REQUEST_CODE_LAUNCH_CAMERA = 85;

    public final Logger logger = LoggerFactory.getLogger(MainActivity.class);
    /**
     * Created while the activity is being built, so it runs on the main thread; the tooltip tasks
     * are posted here with a delay, and onStop removes every pending one.
     */
    public final Handler handler = new Handler();

    public Toolbar toolbar;
    public MultiSelectView multiSelectView;
    public FloatingActionButton cameraButton;
    public ImageButton closeButton;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView bannerView;
    public View searchContainer;
    public BottomToolBar bottomToolBar;
    // Explore and Optimize feature flags
    public boolean exploreEnabled;
    public boolean optimizeEnabled;


    /**
     * True from onSelectionModeEntered until onSelectionCleared; onCreateOptionsMenu reads it to
     * pin the toolbar, start-align the title and swap the camera button for the close button.
     */
    public boolean multiSelectActive;
    /**
     * Set on every selectTab call; it controls whether tooltips may render, whether backup
     * progress is shown, whether the gallery gets the back press first and whether the
     * gallery-only menu state is applied.
     */
    public boolean photosTabSelected;
    public MediaListFragment galleryFragment;


    /**
     * Null until the first selectTab, so that first call skips the hide step and updateBanner
     * returns without a change.
     */
    public TabInfo currentTab;
    public Map<BottomToolBar.Tabs, TabInfo> tabs;
    public Animation tabAnimation;

    /**
     * Registered in onCreate and unregistered in onDestroy with the same LocalBroadcastManager
     * instance.
     */
    public BroadcastReceiver freeUpSpaceReceiver;

    // Media Selection
    public boolean mediaSelectionEnabled;
    public boolean restrictMultiSelect;

    public BackupProgressUiManager backupProgressUiManager;

    public MediaPermissionHandler permissionHelper;
    public boolean cameraEnabled;

    /**
     * The toolbar's scroll flags as declared in the layout, saved so onCreateOptionsMenu can put
     * them back after switching to enter-always.
     */
    public int scrollFlags;

    /**
     * Set back to true on every tab switch and cleared when an already added account tab is
     * selected again; while false the toolbar keeps only enter-always scrolling.
     */
    public boolean scrollEnabled = true;

    /**
     * False until onStoragePermissionResult first reports, so the camera button, the select-all
     * subtitle and the camera deep link stay disabled until then.
     */
    public boolean permissionGranted;
    /**
     * Becomes true only after a successful credential-confirmation result; while false and
     * secureAppSwitch is on, onResume prompts again and postpones deep-link handling.
     */
    public boolean credentialConfirmed = false;
    /**
     * Makes the first granted permission result of this instance force a sync even when
     * BackupPolicy reports none is required; cleared after that sync.
     */
    public boolean forceSyncPending = true;
    /**
     * Computed once in onCreate: true only when the feature flag is on and the user's setting is
     * enabled.
     */
    public boolean secureAppSwitch;

    // set once the deep link of the current intent has been handled
    public boolean intentProcessed;

    /**
     * Stored by launchPendingIntent and answered in onActivityResult when the permission request
     * code returns; a newer call replaces it.
     */
    public PermissionListener.PermissionCallback permissionCallback = null;

    public BackupProgressUiManager getBackupProgressUiManager() {
        return backupProgressUiManager;
    }

    public MediaListFragment getGalleryFragment() {
        return galleryFragment;
    }

    /**
     * Restarts the activity when the free-up-space screen broadcasts locally that storage
     * permission was granted; the action compared here must match the filter registered in
     * onCreate.
     */
    static class FreeUpSpaceOperationReceiver extends BroadcastReceiver {
        private MainActivity mActivity;

        public FreeUpSpaceOperationReceiver(MainActivity activity) {
            mActivity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ((intent != null) && "com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceActivityStoragePermissionGranted".equals(intent.getAction())) {
                mActivity.restartActivity();
            }
        }
    }

    // true while the storage permission is not granted
    public boolean isPermissionMissing() {
        return !permissionGranted;
    }

    /**
     * Setup order matters: views are bound first, then feature flags are read, and only then are
     * click listeners, the camera and the tabs set up, because setupTabs passes the flags to the
     * gallery fragment's arguments.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restart the activity when the OS language has changed
        String osLang = Locale.getDefault().getLanguage();

        // If the OS language differs from the stored one, a fresh MainActivity is started and this
        // one finished; the new language is stored either way. Example: stored "en", OS now "de"
        // gives one restart, and the next creation finds "de" and goes on.
        if (!osLang.equals(UISetting.OsLanguage.getValue(this))) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
        UISetting.OsLanguage.setValue(this, osLang);

        setContentView(R.layout.activity_main);

        bannerView = findViewById(R.id.banner);
        titleView = findViewById(R.id.toolbar_title);
        subtitleView = findViewById(R.id.toolbar_subtitle);
        closeButton = findViewById(R.id.close);
        toolbar = findViewById(R.id.activity_main_toolbar);
        searchContainer = findViewById(R.id.search_container);
        bottomToolBar = findViewById(R.id.bottom_toolbar);
        multiSelectView = findViewById(R.id.activity_main_multi_select_view);
        cameraButton = findViewById(R.id.launch_camera_button);
        // Saves the layout's scroll flags before onCreateOptionsMenu can overwrite them.
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) findViewById(R.id.activity_main_toolbar_layout).getLayoutParams();
        scrollFlags = toolbarParams.getScrollFlags();

        tabAnimation = AnimationUtils.loadAnimation(this, R.anim.tab_slide);

        setSupportActionBar(toolbar);

        // The title is drawn by titleView, so the action bar's own title is turned off;
        // requireNonNull fails at once if setSupportActionBar did not install a bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        // Top padding equals the tab height minus the subtitle height, pushing the subtitle to the
        // bottom of the tab-height area; for example a 56 px tab and a 20 px subtitle give 36 px.
        final int spaceBelowSubtitle = getResources().getDimensionPixelSize(R.dimen.tab_height) - getResources().getDimensionPixelSize(R.dimen.toolbar_subtitle_height);
        subtitleView.setPadding(0, spaceBelowSubtitle, 0, 0);

        findViewById(R.id.close).setVisibility(View.GONE);

        backupProgressUiManager = new BackupProgressUiManager();

        permissionHelper = new MediaPermissionHandler(this, UIEventScreen.Gallery);

        mediaSelectionEnabled = FeatureFlags.isEnabled(this, R.bool.feature_explore_enable_media_selection);
        restrictMultiSelect = FeatureFlags.isEnabled(this, R.bool.feature_cloud_backup_restrict_multi_select);

        // Set feature flags
        exploreEnabled = FeatureFlags.isEnabled(this, R.bool.explore_tab_enabled);
        optimizeEnabled = FeatureFlags.isEnabled(this, R.bool.optimize_tab_enabled);
        cameraEnabled = FeatureFlags.isEnabled(this, R.bool.feature_explore_enable_camera_launch);

        // These listeners read galleryFragment only when they fire; the field is assigned in
        // setupTabs later in onCreate. Closing the multi-select bar, tapping the close button and
        // tapping the subtitle (which acts as select-all) all go to the gallery adapter.
        multiSelectView.setOnCloseListener(() -> {
            galleryFragment.getAdapter().clearSelection();
        });
        subtitleView.setOnClickListener(v -> {
            galleryFragment.getAdapter().selectAll();
        });
        closeButton.setOnClickListener(v -> {
            galleryFragment.getAdapter().clearSelection();
        });
        cameraButton.setOnClickListener(v -> {
            Analytics2.trackView(this, UIView.CameraLaunched, UIEventScreen.Gallery);
            permissionHelper.launchCamera(this, REQUEST_CODE_LAUNCH_CAMERA);
        });

        // Gives the progress manager this activity before onStoragePermissionResult or
        // onCreateOptionsMenu can call displayState, showTooltip or hideTooltip.
        backupProgressUiManager.attachActivity(this);

        // The camera is prepared and its tooltip scheduled only when the camera flag is on, but
        // the handler is told the flag in both cases.
        if (cameraEnabled) {
            permissionHelper.prepareCamera();
            showCameraTooltip();
        }
        permissionHelper.setCameraEnabled(cameraEnabled);

        // Must run before any selectTab or handleDeepLink call, since both read the tabs map and
        // throw or fail when an entry is missing.
        setupTabs();

        // Optimize, Explore device shortcuts
        if (FeatureFlags.isEnabled(this, R.bool.explore_quick_access) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            if (shortcutManager != null) {
                List<ShortcutInfo> shortcuts = new ArrayList<>(2);
                if (exploreEnabled) {
                    shortcuts.add(buildShortcut(getString(R.string.explore), R.drawable.ic_explore_black_24dp, getString(R.string.cta_command_launch_explore)));
                }
                if (optimizeEnabled) {
                    shortcuts.add(buildShortcut(getString(R.string.optimize), R.drawable.ic_optimize_black_24dp, getString(R.string.cta_command_launch_optimize)));
                }
                shortcutManager.addDynamicShortcuts(shortcuts);
            }
        }

        // The cast assumes the stored setting is a Boolean; it is evaluated only when the feature
        // flag is on, thanks to the short-circuit.
        secureAppSwitch = FeatureFlags.isEnabled(this, R.bool.feature_cloud_backup_enable_secure_app_switch) && (Boolean) UISetting.SecureAppSwitch.getValue(this);

        // The first successful launch time is stored in seconds (milliseconds divided by 1000) and
        // is left unchanged on later launches, because it is written only while the stored value
        // is zero or negative.
        if ((long) DeviceSetting.ProvisionSuccessTime.getValue(this) <= 0L) {
            DeviceSetting.ProvisionSuccessTime.setValue(this, System.currentTimeMillis() / 1000L);
        }

        showFamilyFriendsTooltip();


        freeUpSpaceReceiver = new FreeUpSpaceOperationReceiver(this);

        LocalBroadcastManager.getInstance(this).registerReceiver(freeUpSpaceReceiver,
                new IntentFilter("com.renratro.android.mediabackup.vault.activity.action.FreeUpSpaceActivityStoragePermissionGranted"));
    }

    /**
     * The title is also the shortcut id, so publishing a shortcut with the same title again
     * updates the existing one instead of adding a duplicate.
     */
    @TargetApi(Build.VERSION_CODES.N_MR1)
    public final ShortcutInfo buildShortcut(String title, int icon, String link) {
        return new ShortcutInfo.Builder(MainActivity.this, title)
                .setShortLabel(title)
                .setIcon(Icon.createWithResource(MainActivity.this, icon))
                .setIntent(new Intent(MainActivity.this, MainActivity.class)
                        .setAction(Intent.ACTION_VIEW)
                        .setData(Uri.parse(link)))
                .build();
    }

    /**
     * Zero gives the "nothing selected" text; any other count is formatted into the multi-select
     * string, so 3 yields that string with 3 filled in.
     */
    public final String getSelectionTitle(int numSelected) {

        return numSelected == 0 ? getString(R.string.multi_select_nothing_text) : getString(R.string.multi_select_text, numSelected);
    }

    /**
     * Only one callback is kept; onActivityResult answers it when the permission request code
     * comes back.
     */
    @Override
    public void launchPendingIntent(PendingIntent pendingIntent, PermissionListener.PermissionCallback callback) {
        permissionCallback = callback;
        CredentialLauncher.launch(this, pendingIntent);
    }

    /**
     * On denial the select-all subtitle and backup tooltip are hidden and the permission-denied
     * view is shown. On grant the view is hidden, and if permission had been denied before, the
     * activity restarts (which also syncs); otherwise a forced sync runs on the first grant or
     * when BackupPolicy needs one.
     */
    @Override
    public void onStoragePermissionResult(boolean granted, boolean fromRequest) {
        permissionGranted = granted;
        if (!granted) {
            subtitleView.setVisibility(View.GONE);
            findViewById(R.id.activity_main_permission_denied_fragment).setVisibility(View.VISIBLE);
            backupProgressUiManager.hideTooltip();
        } else {
            findViewById(R.id.activity_main_permission_denied_fragment).setVisibility(View.GONE);
            if (photosTabSelected) {
                backupProgressUiManager.displayState();
            }
            if (wasPermissionDeniedBefore()) {
                logger.info("MainActivity Permission denied before SchedulerSyncJobTrigger ForceSync");
                restartActivity();
            } else {
                if (forceSyncPending || BackupPolicy.isSyncRequired(this)) {
                    logger.info("MainActivity SchedulerSyncJobTrigger ForceSync");
                    BackupSwitch.triggerSync(this, true);
                    forceSyncPending = false;
                }
            }
        }
    }

    /**
     * The bottom toolbar is hidden only when at least one extra tab exists. Invalidating the menu
     * reruns onCreateOptionsMenu with multiSelectActive true, and setFiles with null empties the
     * bar until onSelectionCountChanged supplies the selected items.
     */
    @Override
    public void onSelectionModeEntered(boolean showFab) {
        if (exploreEnabled || optimizeEnabled) {
            bottomToolBar.setVisibility(View.GONE);
        }
        multiSelectActive = true;
        supportInvalidateOptionsMenu();
        multiSelectView.setFiles(this, null);
        multiSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a tooltip on the Explore tab about the Family And Friends feature if it has not been displayed yet.
     * <p>
     * The tooltip is displayed after 2 seconds.
     */
    public final void showFamilyFriendsTooltip() {

        // Eligibility is indicated by the FaceTagging privacy state.
        if ((int) UISetting.FaceTaggingPrivacyState.getValue(getApplicationContext()) == -2) {
            return;
        }

        // Zero means the tooltip has never rendered; the date is stored only just before it
        // renders, so if another tab is showing when the task fires, a later call can schedule it
        // again.
        final long lastDisplayedOn = (long) UISetting.FamilyFriendsToolTipDisplayedDate.getValue(this);

        if (lastDisplayedOn == 0) {
            Runnable displayTooltipTask = () -> {

                try {
                    // Do not render the tooltip if it is not the default tab.
                    if (!photosTabSelected) {
                        return;
                    }
                    UISetting.FamilyFriendsToolTipDisplayedDate.setValue(this, System.currentTimeMillis());

                    final String toolTipTitle = getString(R.string.friends_family_tooltip_title);
                    SpannableString toolTipText = new SpannableString(getString(R.string.friends_family_tooltip, toolTipTitle));

                    // Bolds the first title-length characters, which matches the title only if the
                    // formatted string starts with the title argument.
                    toolTipText.setSpan(new StyleSpan(Typeface.BOLD), 0, toolTipTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ToolTipBuilder.build(bottomToolBar.findViewById(R.id.feature_explore), toolTipText, 218, this).show();
                } catch (Exception exception) {
                    logger.debug("Error displaying Family & Friends ToolTip" + exception.getMessage());
                }
            };
            // Runs two seconds later; onStop clears the handler, so leaving the screen before then
            // cancels it.
            handler.postDelayed(displayTooltipTask, 2000);
        }
    }

    /**
     * Shows a tooltip about the Camera feature if it has not been displayed within the last 30 days.
     */
    public final void showCameraTooltip() {

        final long lastDisplayedOn = (long) UISetting.CameraToolTipDisplayedDate.getValue(this);

        final long currentTime = System.currentTimeMillis();
        // Scheduled only when more than 30 days have passed since it was last shown; for example,
        // shown on day 0 and checked on day 31 gives 31 days, which is over the limit. The time
        // saved is the one taken when the task was scheduled, not when it ran.
        if (currentTime - lastDisplayedOn > DateUtils.DAY_IN_MILLIS * 30L) {
            Runnable displayTooltipTask = () -> {

                try {
                    // Do not render the tooltip if it is not the default tab.
                    if (!photosTabSelected) {
                        return;
                    }

                    UISetting.CameraToolTipDisplayedDate.setValue(this, currentTime);
                    ToolTipBuilder.build(cameraButton,
                            getString(R.string.camera_tooltip_message, getString(R.string.app_name)), 217, this).show();
                } catch (Exception exception) {
                    logger.debug("Error displaying Camera ToolTip" + exception.getMessage());
                }
            };
            handler.postDelayed(displayTooltipTask, 2000);
        }
    }

    public final void showNotification() {
        // The first pending message is only peeked. Its notification is posted each time, and the
        // message is removed only after its intent is started or handed to the command processor
        // service, so a null intent leaves it queued and a later resume posts it again.
        PendingMessage pendingMessage = MixpanelManager.getInstance(this).getPendingMessages().peek();
        if (pendingMessage != null) {
            MixpanelNotification mixpanelNotification = MixpanelManager.getNotification(pendingMessage);
            if (mixpanelNotification != null) {
                NotificationPoster poster = new NotificationPoster(this);
                poster.post(mixpanelNotification.getId(), pendingMessage.getMessageId());

                Intent intent = MixpanelManager.buildIntent(this, mixpanelNotification, true);
                if (intent != null) {
                    try {
                        startActivity(intent);
                        MixpanelManager.getInstance(this).getPendingMessages().remove(pendingMessage);
                    } catch (ActivityNotFoundException e) {
                        // fall back to the command processor service when no activity handles the intent
                        MixpanelCommandProcessorService.start(mixpanelNotification, this);
                        MixpanelManager.getInstance(this).getPendingMessages().remove(pendingMessage);
                    }
                }
            }
        }
    }

    /**
     * Order matters: the credential prompt is started before deep-link handling, which is then
     * postponed until the credential result is known.
     */
    @Override
    public void onResume() {
        super.onResume();

        showDeviceCredentialPrompt();

        if (multiSelectView.getShareActive()) {
            multiSelectView.setShareActive(false);
        }

        showNotification();

        permissionHelper.onResume();

        // For any privacy state other than 1 the Family and Friends tooltip check is posted again;
        // otherwise, on the photos tab, the periodic backup check is scheduled.
        if ((int) UISetting.FaceTaggingPrivacyState.getValue(this) != 1) {
            handler.postDelayed(this::showFamilyFriendsTooltip, 2 * 1000L);
        } else if (photosTabSelected) {
            backupProgressUiManager.schedulePeriodicCheck();
        }

        if (!intentProcessed) {
            boolean permissionStateUncertain;
            // prevent secure storage operations before device credentials presented
            permissionStateUncertain = !credentialConfirmed && secureAppSwitch;
            // Returning early leaves intentProcessed false, so the deep link is handled on the
            // next resume after the credential screen returns successfully; it also skips marking
            // the main activity as shown.
            if (permissionStateUncertain) {
                return;
            }
            // Set before handling, so each intent's deep link is processed only once until
            // onNewIntent resets the flag.
            intentProcessed = true;
            handleDeepLink();
        }

        // Written after handleDeepLink, so on the very first resume the document campaign check
        // still sees the earlier stored value.
        UISetting.MainActivityShown.setValue(this, true);
    }

    /**
     * Until device setup is completed the default launch screen is opened and this activity
     * finished; the return skips the share and tab logic below.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!(boolean) DeviceSetting.SetupCompleted.getValue(getApplicationContext())) {
            launchDefaultScreen();
            finish();
            return;
        }

        // After coming back from a share, the gallery selection is cleared.
        if (multiSelectView.getShareActive()) {
            galleryFragment.getAdapter().clearSelection();
        }

        // While the connectivity state is pending, the explore tab is selected on every start.
        if (ConnectivityState.getInstance().isPending()) {
            bottomToolBar.setSelectedTab(BottomToolBar.Tabs.EXPLORE, exploreEnabled, optimizeEnabled, this);
            selectTab(BottomToolBar.Tabs.EXPLORE);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK replaces the whole task, so Back cannot return to this
     * activity.
     */
    public final void launchDefaultScreen() {
        Class<?> launchScreen = ActivityRouter.getInstance().getActivityClass(R.id.default_launch_screen);
        Intent intent = new Intent(getApplicationContext(), launchScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Removing with a null token drops every pending callback and message, which cancels the
     * delayed tooltip tasks.
     */
    @Override
    public void onStop() {
        super.onStop();
        permissionHelper.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The new intent replaces the old one, and resetting the flag lets the next onResume handle
     * its deep link.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        intentProcessed = false;
    }

    /**
     * The URI host selects the branch and all host tests ignore case; a missing URI gives a null
     * host and falls through to the photos branch.
     */
    public final void handleDeepLink() {
        Uri data = getIntent().getData();
        String host = data == null ? null : data.getHost();
        // Removes the first slash, which for a normal path is the leading one: "/a/b" becomes
        // "a/b".
        String path = data == null || data.getPath() == null ? null : data.getPath().replaceFirst("/", "");
        if (getString(R.string.cta_open_explore).equalsIgnoreCase(host) || getString(R.string.cta_organize).equalsIgnoreCase(host)) {
            if (!TextUtils.isEmpty(path)) {
                String[] matchSegments = path.split("/");
                // Splits the path into a target and an optional sub-target: "a/b" gives ("a", "b")
                // and "a" gives ("a", null). The cast requires the explore entry to hold an
                // ExploreFragment, as setupTabs sets it up.
                ExploreFragment fragment = (ExploreFragment) Objects.requireNonNull(tabs.get(BottomToolBar.Tabs.EXPLORE)).fragment;
                fragment.setPendingTarget(matchSegments[0], matchSegments.length > 1 ? matchSegments[1] : null);
            }

            bottomToolBar.setSelectedTab(BottomToolBar.Tabs.EXPLORE, exploreEnabled, optimizeEnabled, this);
            selectTab(BottomToolBar.Tabs.EXPLORE);
            FaceTaggingDataService.refresh();
        } else if (getString(R.string.cta_optimize_storage).equalsIgnoreCase(host)) {
            bottomToolBar.setSelectedTab(BottomToolBar.Tabs.OPTIMIZE, exploreEnabled, optimizeEnabled, this);
            if (!TextUtils.isEmpty(path)) {
                OptimizeStorageCache.getInstance().setLaunchedFromNotification(true);

                Class<?> activityClass;
                // Identical or similar image paths open the grouped-images screen, the
                // free-up-space path opens FreeUpSpaceActivity, and any other path opens the
                // category screen.
                if (getString(R.string.cta_optimize_storage_identical_images).equalsIgnoreCase(path) ||
                        getString(R.string.cta_optimize_storage_similar_images).equalsIgnoreCase(path)) {
                    activityClass = OptimizeGroupedImagesActivity.class;
                } else if (getString(R.string.cta_optimize_free_up_space).equalsIgnoreCase(path)) {
                    activityClass = FreeUpSpaceActivity.class;
                } else {
                    activityClass = OptimizeCategoryActivity.class;
                }

                Intent intent = new Intent(this, activityClass);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenTitle", "");
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", true);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag", path);
                startActivity(intent);
            }
            selectTab(BottomToolBar.Tabs.OPTIMIZE);
        } else if (getString(R.string.cta_account).equalsIgnoreCase(host)) {
            bottomToolBar.setSelectedTab(BottomToolBar.Tabs.ACCOUNT, exploreEnabled, optimizeEnabled, this);
            selectTab(BottomToolBar.Tabs.ACCOUNT);
        } else {
            // Any other host, including no URI at all, shows the photos tab. The camera opens only
            // when permission is granted, the camera flag is on and the path equals the
            // camera-launch value; the extras choose which analytics view to record.
            bottomToolBar.setSelectedTab(BottomToolBar.Tabs.PHOTOS, exploreEnabled, optimizeEnabled, this);
            selectTab(BottomToolBar.Tabs.PHOTOS);
            if (permissionGranted && cameraEnabled && path != null && getString(R.string.cta_camera_launch).equalsIgnoreCase(path)) {
                if (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.CameraLaunchFromHomeScreen", false))
                    Analytics2.trackView(this, UIView.CameraLaunchedViaShortcut, null);
                else if (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.CameraLaunchFromAppShortcut", false))
                    Analytics2.trackView(this, UIView.CameraLaunchedViaAppIcon, null);
                permissionHelper.launchCamera(this, REQUEST_CODE_LAUNCH_CAMERA);

            } else if (getString(R.string.cta_collage_host).equals(host) && path != null) {
                if (getString(R.string.cta_collage_download_path).endsWith(path)) {
                    String url = data.toString();
                    Uri collage = url.contains("d=") ? Uri.parse("https://" + url.substring(url.indexOf("d=") + 2)) : null;
                    // Only a collage on the app's own server is saved.
                    if (collage != null && Uri.parse(getString(R.string.api_files_url)).getHost().equalsIgnoreCase(collage.getHost())) {
                        CollageSaver.saveCollage(this, collage.toString());
                    }
                } else {
                    // NEW_TASK starts the web view in a separate task; the original URI is passed
                    // as its data.
                    Intent intent = new Intent(MainActivity.this, LaunchWebViewActivity.class);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.HideWebViewTitleBar", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(data);
                    startActivity(intent);
                }
            } else if (PreferenceFlags.getBoolean(PreferenceFlags.DOCUMENT_BACKUP_ENABLED, false) && FeatureFlags.isEnabled(this, R.bool.feature_cloud_backup_enable_document_backup)) {
                // The campaign host shows the first-time dialog until the popup is marked shown,
                // then the backup popup. Without that host, the non-campaign dialog appears only
                // after the main screen has been shown once and while the popup is not yet marked
                // shown.
                if (host != null && getString(R.string.cta_cloud_backup_documents_popup_campaign).equals(host)) {
                    if (!(boolean) UISetting.DocumentBackupCampaignPopShown.getValue(this)) {
                        new CampaignDialog(this, true).show();
                    } else {
                        new BackupCampaignPopup(this).show();
                    }
                } else if ((boolean) UISetting.MainActivityShown.getValue(this)) {
                    if (!(boolean) UISetting.DocumentBackupCampaignPopShown.getValue(this)) {
                        new CampaignDialog(this, false).show();
                    }
                }
            }
        }
    }

    /**
     * Triggers a sync and restarts this activity.
     */
    public final void restartActivity() {
        // The restarted instance gets the same intent and starts with intentProcessed false, so
        // its deep link is handled again.
        BackupSwitch.triggerSync(this, true);

        finish();
        startActivity(getIntent());
    }

    /**
     * The permission callback is answered before the RESULT_OK filter, so a cancelled request
     * reports false; the other request codes are acted on only when the result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS && permissionCallback != null) {
            permissionCallback.onResult(resultCode == RESULT_OK);
        }

        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS) {
            credentialConfirmed = true;
        } else if (requestCode == REQUEST_CODE_LAUNCH_CAMERA) {
            permissionHelper.handleActivityResult(requestCode, resultCode);
        }
    }

    /**
     * createConfirmDeviceCredentialIntent can return null when no secure lock is set, so the
     * prompt is started only after isKeyguardSecure. It is started again on each resume until a
     * successful result sets credentialConfirmed.
     */
    public final void showDeviceCredentialPrompt() {
        if (!credentialConfirmed && secureAppSwitch) {
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                if (km.isKeyguardSecure()) {
                    String appName = getString(R.string.app_name);
                    String title = getString(R.string.system_unlock_screen_title, appName);
                    String description = getString(R.string.system_unlock_screen_message, appName);
                    Intent authLaunchIntent = km.createConfirmDeviceCredentialIntent(title, description);

                    startActivityForResult(authLaunchIntent, REQUEST_CODE_CONFIRM_DEVICE_CREDENTIALS);
                    Analytics2.trackScreen(this, UIEventScreen.AppUnlock);
                }
            }
        }
    }

    /**
     * Listeners are removed and the manager reference dropped before super.onDestroy; the receiver
     * is unregistered with the same LocalBroadcastManager used to register it.
     */
    @Override
    public void onDestroy() {
        backupProgressUiManager.unregisterListeners();
        backupProgressUiManager = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(freeUpSpaceReceiver);
        super.onDestroy();
    }

    /**
     * Undoes onSelectionModeEntered: the bottom toolbar comes back when extra tabs exist, and the
     * menu is rebuilt with multiSelectActive false.
     */
    @Override
    public void onSelectionCleared() {
        multiSelectActive = false;
        if (exploreEnabled || optimizeEnabled) {
            bottomToolBar.setVisibility(View.VISIBLE);
        }
        supportInvalidateOptionsMenu();
        multiSelectView.setFiles(this, null);
        multiSelectView.setVisibility(View.GONE);
    }

    /**
     * The title shows the count from the first argument, while the bar receives the adapter's
     * current selected items.
     */
    @Override
    public void onSelectionCountChanged(int left, int right) {
        titleView.setText(getSelectionTitle(left));
        multiSelectView.setFiles(this, galleryFragment.getAdapter().getSelectedItems());
    }

    public boolean isMultiSelectActive() {
        return multiSelectActive;
    }

    public boolean isPhotosTabSelected() {
        return photosTabSelected;
    }

    /**
     * When the gallery reports zero items, the select-all subtitle is hidden, any selection is
     * cleared and the backup tooltip hidden; the menu is rebuilt whenever the adapter exists, so
     * subtitle visibility is checked again.
     */
    @Override
    public void onMediaLoaded(int count) {
        MediaAdapter fragment = galleryFragment.getAdapter();

        if (fragment != null) {
            if (count == 0) {
                subtitleView.setVisibility(View.GONE);
                fragment.clearSelection();
                backupProgressUiManager.hideTooltip();
            }
            supportInvalidateOptionsMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // let the gallery handle back first
        if (photosTabSelected) {
            // Only the photos tab gets the first chance at Back; a true return means the gallery
            // consumed it.
            if (galleryFragment.handleBackPressed()) {
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * Every reported value just rebuilds the menu.
     */
    @Override
    public void onValue(int value) {
        supportInvalidateOptionsMenu();
    }

    /**
     * A missing fragment counts as not empty, while a missing adapter or a null or empty item list
     * counts as empty.
     */
    public boolean isGalleryEmpty() {
        MediaListFragment fragment = galleryFragment;
        // galleryFragment may not be initialized yet
        if (fragment == null) {
            return false;
        }
        List<?> galleryItems = null;
        MediaAdapter adapter = fragment.getAdapter();

        if (adapter != null) {
            galleryItems = adapter.getItems();
        }
        return (galleryItems == null || galleryItems.isEmpty());
    }

    /**
     * The menu is rebuilt so onCreateOptionsMenu applies the matching scroll flags.
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        supportInvalidateOptionsMenu();
    }

    /**
     * Returns true for every item, so no item falls through to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.debug_logs) {
            startActivity(new Intent(this, InAppLoggingActivity.class));
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        supportInvalidateOptionsMenu();
        if (AppHelpers.isWinterTheme(getApplicationContext()) && bannerView != null) {
            updateBanner(currentTab);
        }
    }

    /**
     * All four fragments are created up front, each tied to its own container. The gallery
     * receives its arguments as a bundle, and it fetches changes from the server unless the
     * launching intent sets the CallFilterApi extra to false.
     */
    public final void setupTabs() {
        tabs = new HashMap<>(4);

        // photos

        galleryFragment = new GalleryFragment();
        Bundle bundle = new Bundle(7);
        bundle.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, true));
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", mediaSelectionEnabled);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", restrictMultiSelect);
        bundle.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.Gallery);
        bundle.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_main_header);
        // Call filter API on launching gallery
        boolean fetchFilters = true;
        if (getIntent() != null) {
            fetchFilters = getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.CallFilterApi", true);
        }
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", fetchFilters);
        galleryFragment.setArguments(bundle);
        // This activity is attached to the adapter as its gallery listener only when the fragment
        // reports it is ready.
        galleryFragment.setOnReadyListener(() -> galleryFragment.getAdapter().setGalleryListener((GalleryListener) MainActivity.this));

        tabs.put(BottomToolBar.Tabs.PHOTOS, new TabInfo(galleryFragment, R.string.gallery_view, R.id.activity_main_gallery));

        // explore

        tabs.put(BottomToolBar.Tabs.EXPLORE, new TabInfo(new ExploreFragment(), R.string.explore_root_title, R.id.activity_main_explore));

        // optimize

        tabs.put(BottomToolBar.Tabs.OPTIMIZE, new TabInfo(new OptimizeFragment(), R.string.optimize, R.id.activity_main_optimize));

        // account

        tabs.put(BottomToolBar.Tabs.ACCOUNT, new TabInfo(new AccountFragment(), R.string.account_screen, R.id.activity_main_settings));
    }

    /**
     * An unknown tab throws IllegalStateException. setScrollEnabled(true) runs first, so only
     * reselecting an already added account tab leaves scrolling off.
     */
    @Override
    public void selectTab(BottomToolBar.Tabs tab) {
        TabInfo info = tabs.get(tab);
        if (info == null) {
            throw new IllegalStateException("We don't have a tab: " + tab);
        }
        photosTabSelected = tab == BottomToolBar.Tabs.PHOTOS;

        titleView.setText(Html.fromHtml(getString(info.titleRes)));
        setScrollEnabled(true);

        if (info.fragment instanceof ExploreFragment) {
            ((ExploreFragment) info.fragment).setSearchContainer(searchContainer);
        } else {
            searchContainer.setVisibility(View.GONE);
        }

        // With the winter theme the banner is shown, its height and the toolbar's top margin are
        // taken from dimensions, and the image is picked for the new tab.
        if (AppHelpers.isWinterTheme(getApplicationContext())) {
            bannerView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolbar.getLayoutParams();
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) findViewById(R.id.banner).getLayoutParams();
            params1.height = (int) getResources().getDimension(R.dimen.winter_banner_height);
            params.topMargin = (int) getResources().getDimension(R.dimen.winter_banner_toolbar_margin);
            updateBanner(info);
            findViewById(R.id.banner).setLayoutParams(params1);
            toolbar.setLayoutParams(params);
        }

        // The first visit adds the fragment into its container under its class-name tag; later
        // visits find the tag and refresh optimize, reset explore or turn off scrolling for
        // account.
        if (getSupportFragmentManager().findFragmentByTag(info.fragment.getClass().getName()) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(info.containerId, info.fragment, info.fragment.getClass().getName())
                    .commit();
        } else {
            if (info.fragment instanceof OptimizeFragment) {
                ((OptimizeFragment) info.fragment).refresh();
            } else if (info.fragment instanceof ExploreFragment) {
                ((ExploreFragment) info.fragment).resetExplore();
            } else if (info.fragment instanceof AccountFragment) {
                setScrollEnabled(false);
            }
        }

        // hide the container for the old tab and show the new container
        if (currentTab != null) {
            // The old tab's fragment is hidden and the new one shown in a second transaction, and
            // the old container is hidden; selecting the same tab again hides and then shows the
            // same container.
            if (currentTab.fragment instanceof OptimizeFragment) {
                ((OptimizeFragment) currentTab.fragment).onTabHidden();
            }
            getSupportFragmentManager().beginTransaction()
                    .hide(currentTab.fragment)
                    .show(info.fragment)
                    .commit();
            findViewById(currentTab.containerId).setVisibility(View.GONE);
        }

        if (isPhotosTabSelected()) {
            Analytics2.trackScreen(this, UIEventScreen.Gallery);
        }

        currentTab = info;
        findViewById(info.containerId).setVisibility(View.VISIBLE);
        findViewById(info.containerId).startAnimation(tabAnimation);
        supportInvalidateOptionsMenu();
    }

    /**
     * Runs after every supportInvalidateOptionsMenu and turns the shared flags into toolbar state.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) findViewById(R.id.activity_main_toolbar_layout).getLayoutParams();

        // Multi-select or disabled scrolling keeps only enter-always; otherwise the flags saved in
        // onCreate come back.
        toolbarParams.setScrollFlags((multiSelectActive || !scrollEnabled) ? AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS : scrollFlags);

        Toolbar.LayoutParams tbParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
        tbParams.gravity = multiSelectActive ? Gravity.START : Gravity.CENTER;

        if (photosTabSelected) {
            titleView.setText(multiSelectActive ? getSelectionTitle(galleryFragment.getAdapter().getSelectedCount()) : Html.fromHtml(getString(R.string.gallery_view)));
        }

        // The camera button shows only when permission is granted, the camera flag is on, the
        // photos tab is active and no selection is in progress.
        cameraButton.setVisibility(permissionGranted && cameraEnabled && photosTabSelected && !multiSelectActive ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(multiSelectActive ? View.VISIBLE : View.GONE);

        // do not show the select all button until media metadata is loaded
        subtitleView.setVisibility(photosTabSelected && permissionGranted && mediaSelectionEnabled && !multiSelectActive && galleryFragment.getAdapter() != null
                && galleryFragment.getAdapter().getItemCount() > 0 && (galleryFragment.getAdapter().isMetadataLoaded()) ? View.VISIBLE : View.GONE);

        // The backup tooltip shows only on the photos tab outside multi-select; its state is
        // loaded before it is shown and displayed.
        if (multiSelectActive || !photosTabSelected) {
            backupProgressUiManager.hideTooltip();
        } else {
            backupProgressUiManager.loadState();
            backupProgressUiManager.showTooltip();
            backupProgressUiManager.displayState();
        }
        return true;
    }

    /**
     * A null tab leaves the banner as it is; any fragment other than explore, gallery or account
     * gets the optimize banner.
     */
    public final void updateBanner(TabInfo info) {

        if (info == null) {
            return;
        }
        if (info.fragment instanceof ExploreFragment) {
            bannerView.setImageResource(R.drawable.winter_explore_bg);

        } else if (info.fragment instanceof GalleryFragment) {
            bannerView.setImageResource(R.drawable.winter_gallery_bg);
        } else if (info.fragment instanceof AccountFragment) {
            bannerView.setImageResource(R.drawable.winter_setting_bg);
        } else {
            bannerView.setImageResource(R.drawable.winter_optimize_bg);
        }
    }
}
