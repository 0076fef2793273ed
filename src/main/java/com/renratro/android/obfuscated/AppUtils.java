/*
 * Static helpers shared by the app's screens and services. They read and write stored device and
 * sync settings, choose which screen to start and launch it, show popups and toasts, and format
 * sizes, durations, dates and phone numbers for display. Several setup checks combine the
 * SetupCompleted setting, the account-setup setting and one feature flag, and
 * navigateToStartScreen and startSyncServices are built on those checks. The methods that take no
 * Context get the application context from AppRegistry under "AppContext", so that entry must be
 * registered before they run.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.RenratroIdAccountUpgradeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdSsoWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivityV2;
import com.renratro.android.mediabackup.vault.activity.ExploreGroupActivity;
import com.renratro.android.mediabackup.vault.activity.ExploreItemActivity;
import com.renratro.android.mediabackup.vault.activity.ExplorePeopleItemActivity;
import com.renratro.android.mediabackup.vault.activity.PopupActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.CarrierName;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.AlbumSyncService;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.service.GetAccountOptionsJobService;
import com.renratro.android.mediabackup.vault.service.PreFetchExploreDataService;
import com.renratro.android.mediabackup.vault.service.PreFetchOptimizeDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AppUtils {
    /**
     * Shared logger; in this class only navigateToStartScreen writes to it.
     */
    public static final Logger logger = LoggerFactory.getLogger(AppUtils.class);

    /**
     * Trims first, then upper-cases only the first character with the default locale and keeps the
     * rest unchanged, so "  hello World " gives "Hello World". Null input and input that is only
     * whitespace both give null rather than an empty string.
     */
    public static String capitalize(String str) {
        if (str != null) {
            String trimmed = str.trim();
            int length = trimmed.length();
            if (length > 0) {
                StringBuilder sb = new StringBuilder();
                sb.append(trimmed.substring(0, 1).toUpperCase());
                sb.append(length > 1 ? trimmed.substring(1) : "");
                return sb.toString();
            }
        }
        return null;
    }

    /**
     * The connection type is stored as Any when enabled and as Wifi otherwise, and the matching
     * analytics view is recorded for the given screen. The local broadcast at the end is sent on
     * every call, whether or not the backup switch changed.
     */
    public static void setCellularBackupEnabled(@NonNull Context context, boolean isEnabled, @NonNull UIEventScreen uIEventScreen) {
        SyncDeviceSetting.BackupConnectionType.setValue(context, isEnabled ? SyncConnectionType.Any : SyncConnectionType.Wifi);
        Analytics2.trackView(context, isEnabled ? UIView.CellularBackupEnabled : UIView.CellularBackupDisabled, uIEventScreen);
        // Turning cellular on also turns backup on if the policy has it off. Turning cellular off
        // disables backup only when the policy has it on and no Wi-Fi is connected at this moment.
        if (isEnabled && !BackupPolicy.isEnabled(context)) {
            BackupSwitch.setEnabled(context, true);
        }
        if (!isEnabled && BackupPolicy.isEnabled(context) && !NetworkUtils.isWifiConnected(context)) {
            BackupSwitch.setEnabled(context, false);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.renratro.android.home.intent.sync.action.SyncSettingsChanged"));
    }

    /**
     * True only when feature flag 2131034121 is on and the account-setup setting is true. Unlike
     * isAccountLinked, it does not read SetupCompleted.
     */
    public static boolean isAccountSetupCompleted(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, 2131034121) && ((Boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)).booleanValue();
    }

    /**
     * Setup is finished but the account-setup setting is still false, with the account feature
     * flag on. navigateToStartScreen sends such a device to the account upgrade screen.
     */
    public static boolean isSetupCompletedWithoutAccount(@NonNull Context context) {
        return ((Boolean) DeviceSetting.SetupCompleted.getValue(context)).booleanValue() && !((Boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)).booleanValue() && FeatureFlags.isEnabled(context, 2131034121);
    }

    /**
     * Setup is finished in a build where the account feature flag is off, so no account step
     * applied.
     */
    public static boolean isSetupCompletedWithoutAccountFeature(@NonNull Context context) {
        return ((Boolean) DeviceSetting.SetupCompleted.getValue(context)).booleanValue() && !FeatureFlags.isEnabled(context, 2131034121);
    }

    /**
     * Expiry counts only for a linked account, so a stored expired value is ignored once setup or
     * the account link no longer holds.
     */
    public static boolean isRefreshTokenExpired(@NonNull Context context) {
        return isAccountLinked(context) && ((Boolean) DeviceSetting.RenratroIdRefreshTokenExpired.getValue(context)).booleanValue();
    }

    /**
     * All three conditions must hold: general setup done, account setup done, and the account
     * feature flag on.
     */
    public static boolean isAccountLinked(@NonNull Context context) {
        return ((Boolean) DeviceSetting.SetupCompleted.getValue(context)).booleanValue() && ((Boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)).booleanValue() && FeatureFlags.isEnabled(context, 2131034121);
    }

    /**
     * Each carrier check compares the carrier_id string resource, ignoring case, with one
     * CarrierName constant's toString. The result depends on the build's resources and not on any
     * runtime network state.
     */
    public static boolean isAttCarrier(@NonNull Context context) {
        return context.getString(R.string.carrier_id).equalsIgnoreCase(CarrierName.Att.toString());
    }

    public static boolean isCricketCarrier(@NonNull Context context) {
        return context.getString(R.string.carrier_id).equalsIgnoreCase(CarrierName.Cricket.toString());
    }

    public static boolean isAffCarrier(@NonNull Context context) {
        return context.getString(R.string.carrier_id).equalsIgnoreCase(CarrierName.Aff.toString());
    }

    public static boolean isSprintCarrier(@NonNull Context context) {
        return context.getString(R.string.carrier_id).equalsIgnoreCase(CarrierName.Sprint.toString());
    }

    public static boolean isTelusCarrier(@NonNull Context context) {
        return context.getString(R.string.carrier_id).equalsIgnoreCase(CarrierName.Telus.toString());
    }

    /**
     * Returns false when no KeyguardManager is available. Otherwise it reports whether the device
     * is secured with a PIN, pattern or password.
     */
    public static boolean hasSecureLockScreen(@NonNull Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("keyguard");
        if (keyguardManager == null) {
            return false;
        }
        return keyguardManager.isDeviceSecure();
    }

    /**
     * Only the exact stored text "New" counts; any other value, null included, means an existing
     * user. isInitialBackupDone uses this to choose which completion setting to read.
     */
    public static boolean isNewUser(@NonNull Context context) {
        return "New".equals(DeviceSetting.NewUser.getValue(context));
    }

    /**
     * FeedbackEmailTask runs on the shared thread-pool executor, so it runs in parallel with other
     * AsyncTasks instead of waiting on the default serial executor.
     */
    public static void executeNetworkCheck(@NonNull Context context) {
        new FeedbackEmailTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static void showNoNetworkPopup(@NonNull Context context) {
        // Both finish flags are false here, and the view is logged on every call.
        showPopup(context, 2131231002, R.string.no_network_header, R.string.no_network_message, false, false, new Object[0]);
        Analytics2.trackView(context, UIView.NetworkUnavailable);
    }

    /**
     * The flag is set before the popup is shown, so a second call on the same ConnectivityState
     * instance returns at once. This variant asks the popup to close when Wi-Fi connects or sync
     * starts.
     */
    public static void showNoNetworkPopupOnce(@NonNull Context context) {
        ConnectivityState state = ConnectivityState.getInstance();
        if (!state.isPopupShown()) {
            state.setPopupShown(true);
            showPopup(context, 2131231002, R.string.no_network_header, R.string.no_network_message, true, true, new Object[0]);
            Analytics2.trackView(context, UIView.NetworkUnavailable);
        }
    }

    /**
     * Splits timeDuration (milliseconds) into whole hours, minutes within the hour and seconds
     * within the minute, and drops the hours field when it is zero. For example 3,725,000 ms gives
     * "01:02:05" and 65,000 ms gives "01:05". Locale.ENGLISH keeps ASCII digits in every locale.
     */
    public static String formatDuration(MediaFile mediaFile) {
        long hours = TimeUnit.MILLISECONDS.toHours(mediaFile.timeDuration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mediaFile.timeDuration) % TimeUnit.HOURS.toMinutes(1L);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mediaFile.timeDuration) % TimeUnit.MINUTES.toSeconds(1L);
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
    }

    /**
     * Header and message are resolved to text here, so PopupActivity receives finished strings
     * rather than resource ids. args fill the placeholders of the message string only, never the
     * header.
     */
    public static void showPopup(@NonNull Context context, int iconId, int headerId, int messageId, boolean finishOnWifiConnected, boolean finishOnSyncStart, Object... args) {
        Intent intent = new Intent(context, PopupActivity.class);
        intent.setFlags(268435456);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityIconId", iconId);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityMessageHeader", context.getString(headerId));
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityMessage", context.getString(messageId, args));
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityFinishOnWifiConnected", finishOnWifiConnected);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityFinishOnSyncStart", finishOnSyncStart);
        context.startActivity(intent);
    }

    /**
     * Removes the text "null" where it stands as a comma-separated part. "null,Paris" and
     * "Paris,null" both give "Paris", and a lone "null" gives an empty string. The first replace
     * is literal and works anywhere in the text; the three regexes are anchored to the start or
     * end.
     */
    public static String removeNullParts(@NonNull String str) {
        return str.replace("null,null", "").replaceAll("^null,", "").replaceAll(",null$", "").replaceAll("^null$", "");
    }

    /**
     * Null and trashed files are never available. A pending file counts only when it is already on
     * the device.
     */
    public static boolean isAvailableMedia(MediaFile mediaFile) {
        return mediaFile != null && !mediaFile.isTrashed() && (!mediaFile.isPending() || mediaFile.isOnDevice());
    }

    /**
     * Builds for which any of the three carrier checks called first holds are never paid.
     * Otherwise the stored plan name must exist and contain none of the case-sensitive substrings
     * "Free", "Non", "Tier 1" or "Repair Program". For example "Premium 50GB" is paid, while "Tier
     * 1 Plan" or a null name is not.
     */
    public static boolean isPaidPlan(@NonNull Context context) {
        if (!isAffCarrier(context) && !isCricketCarrier(context) && !isTelusCarrier(context)) {
            String planName = (String) DeviceSetting.PlanName.getValue(context);
            if (planName != null && !planName.contains("Free") && !planName.contains("Non") && !planName.contains("Tier 1") && !planName.contains("Repair Program")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until setup is complete. Gallery sync starts only once the initial backup or
     * the first file scan is done. The sync manager, the account-options job and both prefetch
     * services are started on every call, while album sync and face tagging each depend on their
     * own feature flag.
     */
    public static void startSyncServices() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        if (!((Boolean) DeviceSetting.SetupCompleted.getValue(context)).booleanValue()) {
            return;
        }
        if (isInitialBackupDone() || ((Boolean) FileSyncSetting.FirstScanDone.getValue(context)).booleanValue()) {
            GalleryFragment.startSync(context);
        }
        SyncManager.getInstance().start();
        if (FeatureFlags.isEnabled(context, 2131034118)) {
            AlbumSyncService.startSync(Objects.requireNonNull(context));
        }
        if (FeatureFlags.isEnabled(context, 2131034135)) {
            FaceTaggingDataService.start();
        }
        GetAccountOptionsJobService.scheduleJob(context);
        PreFetchOptimizeDataService.enqueue();
        PreFetchExploreDataService.enqueue();
    }

    /**
     * The pattern comes from a string resource and is applied with the default locale to
     * fileCreationDate, read as epoch milliseconds. A new formatter is built on each call, so no
     * SimpleDateFormat is shared between threads.
     */
    public static String formatFileDate(@NonNull Context context, @NonNull MediaFile mediaFile) {
        return new SimpleDateFormat(context.getString(R.string.media_info_value_date_format), Locale.getDefault()).format(new Date(mediaFile.fileCreationDate));
    }

    /**
     * Returns the real display height minus the height reported for app use. Both calls fill the
     * same DisplayMetrics object, which is why realHeight is copied out before the second call
     * overwrites heightPixels.
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        defaultDisplay.getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        defaultDisplay.getMetrics(displayMetrics);
        return realHeight - displayMetrics.heightPixels;
    }

    /**
     * Later checks override earlier ones. The routed main screen is used when setup is done, a
     * welcome screen when it is not, and the account upgrade screen when setup finished without an
     * account or a linked account's refresh token expired. booleanValue starts as SetupCompleted
     * and stays true only when the main screen is kept. It becomes the CallFilterApi extra and
     * decides whether a deep link is forwarded.
     */
    public static void navigateToStartScreen(@NonNull Context context, boolean clearTop) {
        Class activityClass = ActivityRouter.getInstance().getActivityClass(R.id.sync_main_activity);
        boolean booleanValue = ((Boolean) DeviceSetting.SetupCompleted.getValue(context)).booleanValue();
        // The false value that the upgrade branch writes into both settings.
        Boolean bool = false;
        if (!booleanValue) {
            // A sign-in the companion app shared is offered on the single sign-on welcome screen.
            activityClass = SsoUtils.readPreProvisioningSsoData(context) ? RenratroIdSsoWelcomeActivity.class
                    : FeatureFlags.isEnabled(context, 2131034165) ? RenratroIdWelcomeActivityV2.class : RenratroIdWelcomeActivity.class;
            booleanValue = false;
        }
        // This branch needs SetupCompleted to be true, so it never overlaps the welcome branch
        // above. Clearing UserAuthenticated and SetupCompleted means a later call of this method
        // takes the welcome branch instead.
        if (isSetupCompletedWithoutAccount(context)) {
            activityClass = RenratroIdAccountUpgradeActivity.class;
            DeviceSetting.UserAuthenticated.setValue(context, bool);
            DeviceSetting.SetupCompleted.setValue(context, bool);
            booleanValue = false;
        }
        // The two upgrade conditions exclude each other: the one above needs the account-setup
        // setting to be false, and this one needs it to be true.
        if (isRefreshTokenExpired(context)) {
            logger.info("navigateAccountUpgradeActivity all SetupComplete - RefreshTokenFailed", new Object[0]);
            activityClass = RenratroIdAccountUpgradeActivity.class;
            booleanValue = false;
        }

        Intent intent = new Intent(context, activityClass);
        if (clearTop) {
            intent.addFlags(67108864);
        }
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CallFilterApi", booleanValue);
        // Launch data is forwarded only when the main screen was chosen and the caller is the
        // SplashActivity itself.
        if (booleanValue && context instanceof SplashActivity) {
            // The launch screen hands the deep link it was opened with on to the main screen.
            intent.setData(((SplashActivity) context).getIntent().getData());
        }
        context.startActivity(intent);
    }

    /**
     * Unlike navigateToStartScreen, this always opens the routed main screen without checking
     * setup, always passes CallFilterApi false, and finishes the calling activity after starting
     * the new one.
     */
    public static void openMainActivity(@NonNull Activity activity, boolean clearTop) {
        Class activityClass = ActivityRouter.getInstance().getActivityClass(R.id.sync_main_activity);
        Intent intent = new Intent(activity, activityClass);
        if (clearTop) {
            intent.addFlags(67108864);
        }
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CallFilterApi", false);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Uses the display metrics of the context's resources. The float result is truncated toward
     * zero by the int cast, so fractional pixels are dropped.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Stores the switch value and then logs the matching view. Unlike setCellularBackupEnabled, no
     * broadcast is sent.
     */
    public static void setAppLockEnabled(@NonNull Context context, boolean isEnabled, @NonNull UIEventScreen uIEventScreen) {
        UISetting.SecureAppSwitch.setValue(context, isEnabled);
        Analytics2.trackView(context, isEnabled ? UIView.EnableAppLock : UIView.DisableAppLock, uIEventScreen);
    }

    /**
     * The callback runs once after each edit, and a null runnable gives a listener that does
     * nothing. The listener is never removed here, so every call adds one more.
     */
    public static void addTextChangedCallback(EditText editText, final Runnable runnable) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
        });
    }

    /**
     * Keeps only the digits of the text. They are accepted when their count equals integer
     * resource 2131427355 and the first digit is neither 0 nor 1. With a length of 6, "Code:
     * 482-913" gives "482913", "182913" gives null because it starts with 1, and "444444" gives
     * null in the loop. Null or empty text gives null.
     */
    public static String extractVerificationCode(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        int codeLength = context.getResources().getInteger(2131427355);
        if (digits.length() != codeLength || digits.charAt(0) == '0' || digits.charAt(0) == '1') {
            return null;
        }
        // A code made of a single repeated digit is rejected
        for (int i = 1; i < codeLength; i++) {
            if (digits.charAt(i) != digits.charAt(0)) {
                return digits;
            }
        }
        return null;
    }

    /**
     * The unit is chosen by threshold: KB below 1,048,576 bytes, MB below 1,048,576,000 bytes, GB
     * otherwise. For example 500,000 bytes shows as KB, 2,000,000 as MB and 2,000,000,000 as GB.
     * Every value uses the pattern "#,##0.0" with RoundingMode.FLOOR. Zero or negative sizes show
     * "0" with the GB unit.
     */
    public static void setSizeText(@NonNull Context context, long bytes, @NonNull TextView valueView, @NonNull TextView unitView) {
        if (bytes > 0) {
            if (bytes < 1048576000L) {
                if (bytes < 1048576L) {
                    valueView.setText(FileSizeFormatter.formatKilobytes(context, bytes, "#,##0.0", RoundingMode.FLOOR, false));
                    unitView.setText(context.getString(R.string.kb));
                    return;
                }
                valueView.setText(FileSizeFormatter.formatMegabytes(context, bytes, "#,##0.0", RoundingMode.FLOOR, false));
                unitView.setText(context.getString(R.string.mb));
                return;
            }
            valueView.setText(FileSizeFormatter.formatGigabytes(context, bytes, "#,##0.0", RoundingMode.FLOOR, false));
            unitView.setText(context.getString(R.string.gb));
            return;
        }
        valueView.setText("0");
        unitView.setText(context.getString(R.string.gb));
    }

    /**
     * Uses the same thresholds as setSizeText but has no KB step, so anything under 1,048,576,000
     * bytes is shown in MB. The unit text is appended straight after the number with no space.
     * Zero or less gives "0" followed by the GB unit.
     */
    public static String formatSize(@NonNull Context context, long bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes > 0) {
            if (bytes < 1048576000L) {
                sb.append(FileSizeFormatter.formatMegabytes(context, bytes, "#,##0.0", RoundingMode.FLOOR, false));
                sb.append(context.getString(R.string.mb));
            } else {
                sb.append(FileSizeFormatter.formatGigabytes(context, bytes, "#,##0.0", RoundingMode.FLOOR, false));
                sb.append(context.getString(R.string.gb));
            }
        } else {
            sb.append("0");
            sb.append(context.getString(R.string.gb));
        }
        return sb.toString();
    }

    /**
     * True for indexes 0 through size - 1, so an empty list accepts no index.
     */
    public static boolean isValidIndex(@NonNull List list, int index) {
        return index >= 0 && index < list.size();
    }

    /**
     * Sums fileSize into a long; an empty list gives 0.
     */
    public static long totalFileSize(@NonNull List<MediaFile> list) {
        long total = 0;
        for (MediaFile file : list) {
            total += file.fileSize;
        }
        return total;
    }

    /**
     * Only for the location tag, the text from the last comma onward is dropped before the null
     * parts are removed. "Paris,France" becomes "Paris", and "null,France" becomes "null" and then
     * an empty string. Values for any other tag go to removeNullParts unchanged.
     */
    public static String filterLocation(@NonNull Context context, String tag, String value) {
        return removeNullParts(tag.equals(context.getString(R.string.explore_tag_location)) && value.contains(",") ? value.substring(0, value.lastIndexOf(",")) : value);
    }

    /**
     * An item that has file ids and is not a placeholder opens the single-item screen; any other
     * item opens the group screen. The item is handed over through a static setter on the target
     * activity before startActivity, and only the source string travels as an intent extra.
     */
    public static void openExploreItem(Context context, ExploreItem exploreItem, String source) {
        boolean showItem = exploreItem.hasFileIds() && !exploreItem.isPlaceHolder;
        Intent intent = new Intent(context, showItem ? ExploreItemActivity.class : ExploreGroupActivity.class);
        if (showItem) {
            ExploreItemActivity.setExploreItem(exploreItem);
        } else {
            ExploreGroupActivity.setExploreItem(exploreItem);
        }
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.Source", source);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Uses the same hand-over as openExploreItem: the persona is set statically on the activity
     * before it starts.
     */
    public static void openPersonItem(Context context, Persona persona, String source) {
        Intent intent = new Intent(context, ExplorePeopleItemActivity.class);
        ExplorePeopleItemActivity.setPersona(persona);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.Source", source);
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * A new user is done once the first backup has finished. An existing user is done once the
     * account's file records have been fetched. Each user type reads only its own setting, so an
     * existing user with FirstBackupDone true but no fetched records is not done.
     */
    public static boolean isInitialBackupDone() {
        boolean newUserBackupDone;
        boolean existingUserRecordsFetched;
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        if (!isNewUser(context) || !((Boolean) FileSyncSetting.FirstBackupDone.getValue(context)).booleanValue()) {
            newUserBackupDone = false;
        } else {
            newUserBackupDone = true;
        }
        if (isNewUser(context) || !((Boolean) FileSyncSetting.AccountFileRecordsFetched.getValue(context)).booleanValue()) {
            existingUserRecordsFetched = false;
        } else {
            existingUserRecordsFetched = true;
        }
        if (newUserBackupDone || existingUserRecordsFetched) {
            return true;
        }
        return false;
    }

    /**
     * With a non-positive width or height the file is decoded at full size. Otherwise a
     * bounds-only pass reads the dimensions, calculateInSampleSize picks a power-of-two divisor,
     * and a second pass decodes the reduced bitmap. A failed decode returns null. When the EXIF
     * data can't be read, the bitmap is returned unrotated.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        ExifInterface exifInterface;
        if (reqWidth <= 0 || reqHeight <= 0) {
            bitmap = BitmapFactory.decodeFile(path);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight. inJustDecodeBounds must be reset
            // before the real decode, or it would also return no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        if (bitmap == null) {
            return null;
        }
        try {
            exifInterface = new ExifInterface(path);
        } catch (Exception e) {
            return bitmap;
        }
        String orientation = exifInterface.getAttribute("Orientation");
        // Images without an orientation tag need no rotation
        if (orientation == null) {
            return bitmap;
        }
        float degrees = 0.0f;
        // Only orientation values 3, 6 and 8 rotate the image, by 180, 90 and 270 degrees. Every
        // other value leaves degrees at 0, and the bitmap is returned as decoded.
        switch (Integer.valueOf(orientation).intValue()) {
            case 3:
                degrees = 180.0f;
                break;
            case 8:
                degrees = 270.0f;
                break;
            case 6:
                degrees = 90.0f;
                break;
        }
        if (degrees == 0.0f) {
            return bitmap;
        }
        // createBitmap with the matrix and filtering on returns a new rotated bitmap; the decoded
        // one is not recycled here.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Doubles the divisor while both halved dimensions divided by it still meet the request, so
     * the decoded image is never smaller than requested. For 4000×3000 to 1000×750, the halves are
     * 2000×1500. The divisor 1 passes, 2 passes with 1000×750, and 4 gives 500×375 and stops, so
     * the result is 4. An image no larger than the request gets 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * -1 marks that the package info could not be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Carrier builds are those whose carrier_id names a CarrierName.
     */
    public static boolean isCarrierBuild(@NonNull Context context) {
        String carrierId = context.getString(R.string.carrier_id);
        // Checks every CarrierName value, so a carrier_id that matches none of them is not a
        // carrier build.
        for (CarrierName carrier : CarrierName.values()) {
            if (carrier.toString().equalsIgnoreCase(carrierId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These wrappers each pass one R.bool resource id to FeatureFlags.isEnabled and add no logic
     * of their own.
     */
    public static boolean isPrimaryCarrierBuild(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.primary_carrier_build);
    }

    public static boolean isSecondaryCarrierBuild(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.secondary_carrier_build);
    }

    /**
     * The partner's help app takes chat deep links.
     */
    public static boolean isChatAppPartner(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.chat_app_partner);
    }

    /**
     * The partner offers expert chat as a web page.
     */
    public static boolean isWebChatPartner(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.web_chat_partner);
    }

    public static boolean isPrivacyRightsPartner(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.privacy_rights_partner);
    }

    public static boolean showChangeEmailNote(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.show_change_email_note);
    }

    public static boolean showStorageNote(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.show_storage_note);
    }

    /**
     * Plans are shown as the free or the generic plan name rather than the server's name.
     */
    public static boolean useGenericPlanName(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.use_generic_plan_name);
    }

    public static boolean isCallFilterAvailable(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.call_filter_available);
    }

    public static boolean isThrowbackFeatureEnabled(@NonNull Context context) {
        return FeatureFlags.isEnabled(context, R.bool.throwbacks_enabled);
    }

    /**
     * Internal (QA) builds are the ones whose package name ends in ".qa".
     */
    public static boolean isInternalBuild() {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        return context.getPackageName().endsWith(".qa");
    }

    /**
     * The digits of a phone number in its national form, or null when it isn't one. A leading
     * country code 1 is dropped; the rest must have the configured length and must not start with
     * 0 or 1. For example "+1 (555) 123-4567" gives "5551234567".
     */
    public static String normalizeMdn(@NonNull Context context, String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        int length = context.getResources().getInteger(R.integer.mdn_length);
        // Only a number exactly one digit longer than the configured length loses its leading 1. A
        // longer number keeps all its digits and fails the length check below.
        if (digits.length() == length + 1 && digits.charAt(0) == '1') {
            digits = digits.substring(1);
        }
        if (digits.length() != length || digits.charAt(0) == '0' || digits.charAt(0) == '1') {
            return null;
        }
        return digits;
    }

    /**
     * For an action that can't be done offline: the no-network popup.
     */
    public static void showOfflineError(@NonNull Context context) {
        showNoNetworkPopup(context);
    }

    /**
     * For an action that goes ahead offline but may not finish: a short note.
     */
    public static void showOfflineWarning(@NonNull Context context) {
        Toast.makeText(context, R.string.no_network_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Always shows the same unknown-error text, since the method receives no error to describe.
     */
    public static void showOfferError(@NonNull Context context) {
        Toast.makeText(context, R.string.special_offer_error_unknown, Toast.LENGTH_SHORT).show();
    }
}
