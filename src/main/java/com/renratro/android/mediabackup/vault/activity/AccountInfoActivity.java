package com.renratro.android.mediabackup.vault.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.core.app.JobIntentService;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotification;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotificationService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.AppVersions;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.DateLabelFormatter;
import com.renratro.android.obfuscated.FileKeys;
import com.renratro.android.obfuscated.FileSizeFormatter;
import com.renratro.android.obfuscated.FileStateUpdater;
import com.renratro.android.obfuscated.NetworkUtils;

import java.math.RoundingMode;
import java.util.Locale;

public class AccountInfoActivity extends AppCompatActivity {

    /**
     * Only set for package names ending in ".qa"; for other packages it stays null.
     */
    public ActionMenuView mMenuView;
    /**
     * Counts taps on the Android version row; only the fifth tap reveals the menu item, and later
     * taps change nothing.
     */
    public int mTapCount;
    /**
     * Filled by loadStorageInfo, which must run before setRow shows these texts.
     */
    public String mStorageText;
    public String mUsedText;
    /**
     * Both the handler and refreshTask are rebuilt on every onResume.
     */
    public Handler handler;
    public Runnable refreshTask;

    public AccountInfoActivity() {
        LoggerFactory.getLogger(AccountInfoActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_info);

        setupViews();

        Analytics2.trackScreen(this, UIEventScreen.AccountInfo);
    }

    public final void setupViews() {
        View header = findViewById(R.id.activity_settings_main_header);
        TextView title = (TextView)header.findViewById(R.id.toolbar_title);
        title.setText(R.string.account_screen_account_info);
        // The listener checks the view id, so only the back icon finishes the activity.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.navIconButton) {
                    finish();
                }
            }
        };
        header.findViewById(R.id.navIconButton).setOnClickListener(listener);
        // This runs before the storage rows below so that mStorageText and mUsedText are not null
        // when shown.
        loadStorageInfo();
        String phone = (String) DeviceSetting.Mdn.getValue(this);
        String email = (String) DeviceSetting.EmailAddress.getValue(this);
        String appVersion = AppVersions.getVersionName((Context) this);
        String androidVersion = Build.VERSION.RELEASE;

        TextView sectionTitle = (TextView)findViewById(R.id.acct_info_section_header_contact_info).findViewById(R.id.section_title);
        sectionTitle.setText(getString(R.string.settings_account_contact_title));
        setRow(R.id.acct_info_item_email, R.string.settings_account_email, email);

        View phoneView = findViewById(R.id.acct_info_item_phone);
        // A null or empty number hides the phone row. Otherwise the number is formatted for the
        // default locale's country, for example "US".
        if(!TextUtils.isEmpty(phone)) {
            phoneView.setVisibility(View.VISIBLE);
            setRow(R.id.acct_info_item_phone, R.string.settings_account_phone,
                    PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry()));
        } else {
            phoneView.setVisibility(View.GONE);
        }

        if(AppUtils.showChangeEmailNote(this)) {
            findViewById(R.id.acct_info_change_email_note).setVisibility(View.VISIBLE);
        }

        TextView sectionTitle1 = (TextView) findViewById(R.id.acct_info_section_header_subscription).findViewById(R.id.section_title);
        sectionTitle1.setText(getString(R.string.settings_account_subs_title));
        String planName = (String) DeviceSetting.PlanName.getValue(this);

        // With generic plan names turned on and a non-empty server name, a case-insensitive match
        // with the free plan name becomes the free label, and any other name becomes the generic
        // plan label.
        if(AppUtils.useGenericPlanName(this) && !TextUtils.isEmpty(planName)) {
            if(planName.equalsIgnoreCase(getString(R.string.settings_free_plan_name))) {
                planName = getString(R.string.settings_account_subscription_free);
            }else {
                planName = getString(R.string.settings_plan_name);
            }
        }

        // A null or empty plan name falls back to the unknown-subscription text.
        setRow(R.id.acct_info_item_plan,R.string.acct_info_plan,
                planName == null || TextUtils.isEmpty(planName) ? getString(R.string.settings_account_subs_unknown) : planName);

        setRow(R.id.acct_info_item_storage, R.string.settings_storage, mStorageText);

        setRow(R.id.acct_info_item_used, R.string.acct_info_used, mUsedText);

        if(AppUtils.showStorageNote(this)) {
            findViewById(R.id.acct_info_storage_note).setVisibility(View.VISIBLE);
        }
        setRow(R.id.acct_info_android_version, R.string.settings_account_android_version, androidVersion);

        TextView copyright = (TextView)findViewById(R.id.acct_info_copyright_note);
        copyright.setText(getString(R.string.acct_info_copyright_note, getString(R.string.app_name), appVersion,
                new DateLabelFormatter(this).getCurrentYear()));

        if(getPackageName().endsWith(".qa")) {
            mMenuView = findViewById(R.id.toolbar_menu);
            mMenuView.setVisibility(View.VISIBLE);
            getMenuInflater().inflate(R.menu.notification_menu, mMenuView.getMenu());
            // Menu clicks go through onOptionsItemSelected, which acts only on the local push
            // item.
            mMenuView.setOnMenuItemClickListener(this::onOptionsItemSelected);

            // Tapping the Android version row five times reveals the local push menu item
            View v = findViewById(R.id.acct_info_android_version);
            v.setClickable(true);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTapCount++;
                    if(mTapCount == 5) {
                        mMenuView.getMenu().findItem(R.id.local_push_notification).setVisible(true);
                    }
                }
            });
        }
    }

    /**
     * The handler calls this on the main thread after a background refresh. It reloads both texts
     * from settings and rewrites the storage and used rows.
     */
    public static void onStorageUpdated(AccountInfoActivity activity) {
        activity.loadStorageInfo();
        activity.setRow(R.id.acct_info_item_storage, R.string.settings_storage, activity.mStorageText);
        activity.setRow(R.id.acct_info_item_used, R.string.acct_info_used, activity.mUsedText);
    }

    public final void loadStorageInfo() {
        // Both values are unboxed from Long, so a null setting would throw a NullPointerException
        // here.
        long fileStorageLimit = (Long) FileSyncSetting.FileStorageLimit.getValue(this);
        long fileStorageUsed = (Long) FileSyncSetting.FileStorageUsed.getValue(this);
        String displayName = (String) FileSyncSetting.StorageDisplayName.getValue(this);

        // Below about 0.1 GB the used size is shown as a fixed text
        if(fileStorageUsed < 107374183L) {
            // A positive amount below the threshold shows the small-size text; zero or a negative
            // amount shows the zero text.
            mUsedText = getString(fileStorageUsed > 0 ? R.string.settings_account_storage_small_size : R.string.settings_account_storage_zero);
        } else {
            // Read as a DecimalFormat pattern, "#,##0.#" means grouping and at most one decimal
            // place with half-even rounding, for example 1234.25 becomes 1,234.2.
            mUsedText = FileSizeFormatter.format(this, fileStorageUsed, "#,##0.#", RoundingMode.HALF_EVEN, true);
        }

        // The display name is compared case-insensitively with the server's unlimited string; on a
        // match the numeric limit is ignored.
        if(getString(R.string.settings_server_unlimited_string).equalsIgnoreCase(displayName)) {
            mStorageText = getString(R.string.settings_account_unlimited_string);
        } else {
            mStorageText = FileSizeFormatter.format(this, fileStorageLimit, "#,##0.#", RoundingMode.HALF_EVEN, true);
        }
    }

    /**
     * Each row layout must contain row_title and row_details. The Android version row is special:
     * its title is hidden and the detail reads title, a space, then the value, for example a title
     * "Version" with "14" shows "Version 14".
     */
    public final void setRow(@IdRes int viewId, @StringRes int titleId, String details) {
        View view = findViewById(viewId);
        TextView title = (TextView)view.findViewById(R.id.row_title);
        TextView detailView = (TextView)view.findViewById(R.id.row_details);
        title.setText(titleId);
        detailView.setText(details);
        if(viewId == R.id.acct_info_android_version) {
            title.setVisibility(View.GONE);
            detailView.setText(getString(titleId).concat(" ").concat(details));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Any other item is reported as not handled.
        if (id != R.id.local_push_notification) {
            return false;
        }

        // Builds a local notification that is forced to display and opens the configured web page
        // in a WebView.
        MixpanelNotification mixpanelNotification = new MixpanelNotification();
        mixpanelNotification.campaignName = getString(R.string.notfication_campaign_name);
        mixpanelNotification.category = getString(R.string.notfication_category);
        mixpanelNotification.title = getString(R.string.notfication_title);
        mixpanelNotification.displaySource = MixpanelNotification.DisplaySource.WebView;
        mixpanelNotification.url = getString(R.string.local_push_webpage_url);
        mixpanelNotification.localPush = true;
        mixpanelNotification.forceDisplay = true;

        Intent i = new Intent(this, MixpanelNotificationService.class);
        i.putExtra("com.renratro.android.mediabackup.vault.mixpanel.extra.Notification", mixpanelNotification);

        // The work is queued on MixpanelNotificationService under its fixed job id, with the
        // notification passed as an intent extra.
        JobIntentService.enqueueWork(this, MixpanelNotificationService.class, JobSchedulerIds.MixpanelNotificationService.getJobId(), i);

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any queued posting of refreshTask from the handler. refreshTask stays null until
        // a resume happens with a connection.
        if(refreshTask != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any message this handler receives triggers a storage refresh, whatever its contents.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onStorageUpdated(AccountInfoActivity.this);
            }
        };

        // When there is no connection, no refresh starts and the rows keep the values from the
        // last load.
        if(NetworkUtils.isConnected(this)) {

            // The key refresh runs off the main thread using the application context; the empty
            // message then moves the UI update back onto the main looper.
            refreshTask = () -> {
                FileKeys.refresh(getApplicationContext(), new FileStateUpdater(getApplicationContext()));
                handler.sendEmptyMessage(0);
            };

            new Thread(refreshTask).start();
        }
    }
}
