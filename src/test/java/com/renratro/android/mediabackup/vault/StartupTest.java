/*
 * Drives the app's launch with Robolectric. Each test first writes device settings or grants
 * permissions on the shared application. It then builds the launch screen or MainActivity and
 * checks which activity gets started next, or which tab fragment is visible. The settings must be
 * written before the activity is built, because the tests read the launch screen's choice from the
 * intent it started during setup. withFlag reports one boolean resource as true without changing
 * the build. assertShown finds a tab fragment by its class-name tag. Many steps idle the main
 * looper so posted fragment switches and handlers run before the assertions.
 */
package com.renratro.android.mediabackup.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.mediabackup.vault.activity.InAppLoggingActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdAccountUpgradeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivityV2;
import com.renratro.android.mediabackup.vault.activity.ShareAppActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.obfuscated.AccountFragment;
import com.renratro.android.obfuscated.AccountSetupHelper;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.AppVersions;
import com.renratro.android.obfuscated.ExploreFragment;
import com.renratro.android.obfuscated.GalleryFragment;
import com.renratro.android.obfuscated.OptimizeFragment;
import com.renratro.android.obfuscated.ProgressMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * setup() takes SplashActivity through create, start, resume and visible, then the intent it
     * started is read from its shadow. The assertion fails the calling test if the launch screen
     * started nothing, so callers can read the component without a null check.
     */
    private static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Marks both setup flags true in the application's device settings, the state of a user who
     * finished onboarding and sign-in. Callers run it before building any activity that reads
     * these flags.
     */
    private static void setUpAccount() {
        DeviceSetting.SetupCompleted.setValue(RuntimeEnvironment.getApplication(), true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Grants the older storage permission and the per-media read permissions together through the
     * application shadow, so runtime permission checks for either SDK range see them granted.
     */
    private static void grantMediaPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
    }

    /**
     * The context as the app built with the boolean resource flag turned on sees it.
     */
    private static Context withFlag(Context context, int flag) {
        // The new Resources shares the base's assets, display metrics and configuration, so every
        // lookup other than getBoolean resolves as before.
        Resources base = context.getResources();
        Resources flagged = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                // Only the one id is forced. For example, with flag =
                // R.bool.show_welcome_screen_action_flag, a lookup of that id returns true even if
                // the built resource is false, and any other id falls back to its real value.
                return id == flag || super.getBoolean(id);
            }
        };
        // Wrapping keeps the change local to code handed this wrapper; the wrapped activity or
        // application still sees the real resources.
        return new ContextWrapper(context) {
            @Override
            public Resources getResources() {
                return flagged;
            }
        };
    }

    @Test
    public void welcomeScreenFlagSendsANewUserToTheSecondWelcomeScreen() {
        // A bare Activity is the starting context, so the intent started from it can be read back
        // from its shadow.
        Activity launchScreen = Robolectric.buildActivity(Activity.class).create().get();
        // ContextWrapper forwards startActivity to the wrapped activity, so the navigation is
        // recorded on launchScreen even though navigateToStartScreen only sees the flagged
        // wrapper.
        AppUtils.navigateToStartScreen(withFlag(launchScreen, R.bool.show_welcome_screen_action_flag), false);

        Intent next = Shadows.shadowOf(launchScreen).getNextStartedActivity();
        assertEquals(RenratroIdWelcomeActivityV2.class.getName(), next.getComponent().getClassName());
        // Building the target from the received intent checks that the second welcome screen can
        // start; no further assertion is made on it.
        Robolectric.buildActivity(RenratroIdWelcomeActivityV2.class, next).setup();
    }

    @Test
    public void backupOverAnyNetworkFlagLetsANewAccountBackUpOnMobileData() {
        setUpAccount();
        // Only the flagged wrapper goes to applyPostLoginState. The check then reads through the
        // plain application, so it sees only what the call persisted, not anything tied to the
        // wrapper.
        AccountSetupHelper.applyPostLoginState(withFlag(RuntimeEnvironment.getApplication(), R.bool.backup_over_any_network));

        assertEquals(SyncConnectionType.Any, SyncDeviceSetting.BackupConnectionType.getValue(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void expiredSessionLandsOnTheAccountUpgradeScreen() {
        setUpAccount();
        // Both setup flags are true, so the expired-token flag is the one setting this test
        // expects to divert the launch to the upgrade screen.
        DeviceSetting.RenratroIdRefreshTokenExpired.setValue(RuntimeEnvironment.getApplication(), true);

        assertEquals(RenratroIdAccountUpgradeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void setUpUserLandsOnMainWhoseTabsEachOpenTheirFragment() {
        setUpAccount();
        grantMediaPermissions();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the intent the launch screen produced, so any extras added on
        // the way are part of the check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Fragment transactions posted during setup only run when the looper is idled; without
        // this the gallery fragment may not be added yet.
        ShadowLooper.idleMainLooper();
        assertShown(main, GalleryFragment.class);

        // tabs[i] pairs with fragments[i]. The photos tab comes last, so the loop also checks that
        // switching back shows the gallery again after it was hidden.
        int[] tabs = {R.id.feature_explore, R.id.feature_optimize, R.id.feature_account, R.id.feature_photos};
        Class<?>[] fragments = {ExploreFragment.class, OptimizeFragment.class, AccountFragment.class, GalleryFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Each click's fragment switch is posted, so the looper is idled before every check.
            ShadowLooper.idleMainLooper();
            assertShown(main, fragments[i]);
        }
    }

    @Test
    public void deepLinkGoesThroughTheLaunchScreenToItsTab() {
        setUpAccount();
        // A VIEW intent on the app's custom scheme, as a link from outside the app would arrive.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("photosvault://account"));
        // Resolving through the package manager checks the manifest: the link must route to
        // SplashActivity, not straight to MainActivity.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(SplashActivity.class.getName(), handler.activityInfo.name);

        // The same link is given to the launch screen, which the test expects to pass the target
        // on to MainActivity through the next intent.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        // The link's path names the account tab, so the account fragment, not the default gallery,
        // must be the visible one.
        assertShown(main, AccountFragment.class);
    }

    @Test
    public void collageLinkDownloadsOnlyFromTheAppsOwnServer() {
        setUpAccount();
        grantMediaPermissions();
        // The rejected links are checked first. getLatestDialog keeps returning the last dialog
        // shown, so a progress dialog from the accepted link would still be reported by any later
        // check.
        collageLink("photosvault://collage/download?d=example.com/collage.jpg");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressMessageDialog);
        // A link with no d parameter must not start a download either.
        collageLink("photosvault://collage/download");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressMessageDialog);

        // Only this link, with a localhost host and port, is expected to show the progress dialog.
        collageLink("photosvault://collage/download?d=localhost:47180/collage.jpg");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressMessageDialog);
    }

    /**
     * Each call builds a fresh MainActivity with the link as its launch intent, as the system
     * would deliver a VIEW intent. It then idles so posted work such as showing a dialog runs
     * before the caller inspects dialogs.
     */
    private static void collageLink(String link) {
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void optimizeShortcutOpensTheOptimizeTab() {
        setUpAccount();
        // The test expects setting up MainActivity to publish the dynamic shortcuts read next.
        Robolectric.buildActivity(MainActivity.class, launch()).setup();
        List<ShortcutInfo> shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Exactly two shortcuts are expected, and the test relies on the optimize one being second
        // in the returned list.
        assertEquals(2, shortcuts.size());

        // The shortcut's stored intent is replayed as the launch intent of a new MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shortcuts.get(1).getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertShown(main, OptimizeFragment.class);
    }

    @Test
    public void appLockTurnedOnInTheAccountTabAsksForThePinWhenTheAppIsOpenedAgain() {
        setUpAccount();
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE);
        // Both the device and the keyguard are marked secure, so a check on either one reports a
        // lock screen that can confirm credentials.
        Shadows.shadowOf(keyguard).setIsDeviceSecure(true);
        Shadows.shadowOf(keyguard).setIsKeyguardSecure(true);
        grantMediaPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        main.findViewById(R.id.feature_account).performClick();
        ShadowLooper.idleMainLooper();
        // The switch is looked up inside the secure-app row, so a settings_row_switch belonging to
        // another row is not picked.
        main.findViewById(R.id.secure_app_setting).findViewById(R.id.settings_row_switch).performClick();

        // A second MainActivity built from a fresh launch plays the app being opened again; the
        // lock setting has to outlast the first instance.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        // The credential prompt is started for a result, so it sits in the started-for-result
        // queue rather than the one getNextStartedActivity reads.
        Intent prompt = Shadows.shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, prompt.getAction());
    }

    @Test
    public void shareAppRowOpensTheShareSheetAndTheTapIsSentAsAClick() {
        setUpAccount();
        grantMediaPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        main.findViewById(R.id.feature_account).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.settings_item_share_app).performClick();
        // The share row starts ShareAppActivity, and that intent is replayed to build the screen.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class, next).setup().get();

        share.findViewById(R.id.share_app_screen_button).performClick();
        // The share button wraps the SEND intent in a chooser; the inner intent travels as the
        // chooser's EXTRA_INTENT.
        Intent chooser = Shadows.shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must contain the app-link string resource, looked up through the share
        // screen itself.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(share.getString(R.string.share_app_link)));
        // The tap is checked through the log output: some line under the Analytics2 tag must name
        // a click event and the ShareAppButton button.
        assertTrue(ShadowLog.getLogsForTag("Analytics2").stream()
                .anyMatch(item -> item.msg.contains("Event Click {") && item.msg.contains("button=ShareAppButton")));
    }

    @Test
    public void debugLogsMenuItemShowsTheAppLog() throws InterruptedException {
        setUpAccount();
        grantMediaPermissions();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
        ShadowLooper.idleMainLooper();
        // The toolbar is the action bar: its overflow menu holds the item.
        assertTrue(((Toolbar) main.findViewById(R.id.activity_main_toolbar)).getMenu().performIdentifierAction(R.id.debug_logs, 0));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        InAppLoggingActivity logs = Robolectric.buildActivity(InAppLoggingActivity.class, next).setup().get();
        // The log text arrives asynchronously. The loop sleeps in 10 ms steps, idling the main
        // looper each time, for up to 200 steps (about 2 s), and stops as soon as any text
        // appears.
        for (int i = 0; i < 200 && logs.logText.getText().length() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The shown text is also the failure message, so a failed check prints what the screen
        // actually displayed.
        assertTrue(logs.logText.getText().toString(), logs.logText.getText().toString().contains("Starting com.renratro.android.mediabackup.vault"));
    }

    @Test
    public void droppedAccountIsSignedOutToTheLoginScreen() {
        setUpAccount();
        DeviceSetting.AccountId.setValue(RuntimeEnvironment.getApplication(), "account-7");

        // The test expects reset with a null second argument to clear the setup flag and the
        // account id, and to start the welcome screen.
        AppVersions.reset(RuntimeEnvironment.getApplication(), null);

        assertEquals(false, DeviceSetting.SetupCompleted.getValue(RuntimeEnvironment.getApplication()));
        assertNull(DeviceSetting.AccountId.getValue(RuntimeEnvironment.getApplication()));
        // The welcome screen is started from the application, not from an activity, so the
        // application shadow records it.
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RenratroIdWelcomeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Tab fragments are looked up by a tag equal to their class's full name. A fragment that is
     * added but hidden or detached passes the first check and fails isVisible.
     */
    private static void assertShown(MainActivity main, Class<?> type) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertNotNull(type.getSimpleName() + " not added", fragment);
        assertTrue(type.getSimpleName() + " not visible", fragment.isVisible());
    }
}
