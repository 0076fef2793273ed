/*
 * Builds the account settings screen. Once the layout is inflated and the host activity is known,
 * it fills the section titles and the rows for account info, storage, app settings and more. Each
 * row is shown, hidden or wired according to the plan, the partner type, device features and
 * feature flags. The row helpers look up child views by id inside the shared rootView and set an
 * icon, text and click listener, so onCreateView must have run before populateSettings. Clicks
 * open activities, web views, the chat app or the app store, and most of them log an analytics
 * event first.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.AccountInfoActivity;
import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;
import com.renratro.android.mediabackup.vault.activity.ProductTermsActivity;
import com.renratro.android.mediabackup.vault.activity.ShareAppActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.math.RoundingMode;
import java.util.Locale;

public class AccountFragment extends Fragment {
  public static final Logger logger = LoggerFactory.getLogger(AccountFragment.class);

  /**
   * Host activity, captured in onActivityCreated; every row helper and click listener uses it, so
   * it stays null until then.
   */
  public Activity activity;
  /**
   * Layout inflated in onCreateView; every view lookup in this class searches inside it.
   */
  public View rootView;

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();
    // With no host activity, nothing is populated and no screen view is tracked.
    if (activity == null) {
      return;
    }
    populateSettings();

    Analytics2.trackScreen(activity, UIEventScreen.Account);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_settings_account, container, false);
    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the special offer header and row are hidden again each time the
    // fragment starts, whatever their visibility was before.
    setSpecialOfferVisible(false);
  }

  public final void populateSettings() {
    setSectionTitle(R.id.settings_section_header_account_info, R.string.account_screen_account_info);

    setSectionTitle(R.id.settings_section_header_storage, R.string.settings_storage);

    setSectionTitle(R.id.settings_section_header_settings, R.string.account_screen_setting);

    setSectionTitle(R.id.settings_section_header_more, R.string.settings_more);

    View chatExpertView = rootView.findViewById(R.id.settings_chat_expert_bar);
    // A paid plan shows the chat-expert bar and the help text. Any other plan hides both the bar
    // and the benefits row.
    if (AppUtils.isPaidPlan(activity)) {
      chatExpertView.setVisibility(View.VISIBLE);
      // Routing on click works like this. If the home app is installed, chat-app partners open the
      // chat deep link and everyone else just launches the app. If it is not installed, web-chat
      // partners get the expert page in a web view and everyone else is sent to the store listing
      // for the home app.
      chatExpertView.setOnClickListener(v -> {
        Analytics2.trackView(activity, UIView.ExpertChat, UIEventScreen.Account);
        String homePackage = getString(R.string.home_app_package_name);
        if (ChatLauncher.isAppInstalled(activity, homePackage)) {
          if (AppUtils.isChatAppPartner(activity)) {
            openChat(activity, homePackage);
          } else {
            ChatLauncher.launchApp(activity, homePackage);
          }
        } else if (AppUtils.isWebChatPartner(activity)) {
          Intent i = new Intent(activity, LaunchWebViewActivity.class);
          i.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", getString(R.string.web_view_title_chat_expert));
          i.setData(Uri.parse(getString(R.string.account_screen_expert_url)));
          startActivity(i);
        } else {
          ChatLauncher.openAppStore(activity, homePackage);
        }
      });

      // The benefits row is wired only for the two partner types. Other paid users have it hidden.
      if (AppUtils.isWebChatPartner(activity) || AppUtils.isChatAppPartner(activity)) {
        setSettingRow(R.id.settings_item_benefits, R.drawable.ic_subscription, getString(R.string.settings_complete_benefits), v -> {
          Analytics2.trackClick(activity, UIView.ProgramBenefits, UIEventScreen.Account);
          Intent i = new Intent(activity, LaunchWebViewActivity.class);
          i.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", getString(R.string.web_view_title_your_benefits));
          i.setData(Uri.parse(getString(R.string.account_screen_benefits_url)));
          startActivity(i);
        });
      } else {
        rootView.findViewById(R.id.settings_item_benefits).setVisibility(View.GONE);
      }

      rootView.findViewById(R.id.settings_chat_expert_need_help).setVisibility(View.VISIBLE);
    } else {
      chatExpertView.setVisibility(View.GONE);
      rootView.findViewById(R.id.settings_item_benefits).setVisibility(View.GONE);
    }

    String email = DeviceSetting.EmailAddress.getValue(activity);
    String phone = DeviceSetting.Mdn.getValue(activity);
    // The number is formatted for the country of the default locale. A null number gives a null
    // subtitle, which setSettingRowWithSubtitle turns into a hidden second line.
    String displayedPhoneNumber =
        phone == null ? null : PhoneNumberUtils.formatNumber(phone, Locale.getDefault().getCountry());
    setSettingRowWithSubtitle(R.id.settings_item_email_phone,
        R.drawable.ic_user,
        email,
        displayedPhoneNumber,
        v -> startActivity(new Intent(activity, AccountInfoActivity.class)));

    // The privacy rights row opens its page in a web view; the new-task flag starts that activity
    // in a new task.
    if (AppUtils.isChatAppPartner(activity) || AppUtils.isPrivacyRightsPartner(activity)) {
      setSettingRow(R.id.settings_item_privacy_rights, 0, getString(R.string.account_screen_privacy_rights), v -> {
        Intent intent = new Intent(activity, LaunchWebViewActivity.class);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", getString(R.string.account_screen_privacy_rights_title));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(getString(R.string.privacy_rights_url)));
        startActivity(intent);
      });
      // Icon resource 0 was passed above, so the icon view is hidden instead of being left empty.
      rootView.findViewById(R.id.settings_item_privacy_rights)
          .findViewById(R.id.settings_row_icon)
          .setVisibility(View.GONE);
    } else {
      rootView.findViewById(R.id.settings_item_privacy_rights).setVisibility(View.GONE);
    }

    // The storage row and the email/phone row both open AccountInfoActivity.
    String storageUsage = getStorageUsageText();
    setSettingRow(R.id.settings_item_storage,
        R.drawable.ic_media_usage,
        storageUsage,
        v -> startActivity(new Intent(activity, AccountInfoActivity.class)));

    if (AppUtils.hasSecureLockScreen(getContext())) {
      // setSettingRow hides this row and returns early when the pin feature flag is off. The
      // switch binding below still runs either way.
      setSettingRow(R.id.secure_app_setting,
          R.drawable.ic_lock,
          activity.getString(R.string.account_screen_secure_with_passcode),
          null);
      Switch secureAppSetting = (Switch) rootView.findViewById(R.id.secure_app_setting)
          .findViewById(R.id.secure_app_setting)
          .findViewById(R.id.settings_row_switch);
      // The switch shows the stored setting. Each toggle passes the new state to
      // setAppLockEnabled, tagged with the Account screen.
      secureAppSetting.setChecked(UISetting.SecureAppSwitch.getValue(activity));
      secureAppSetting.setOnCheckedChangeListener((v, isChecked) ->
          AppUtils.setAppLockEnabled(activity, isChecked, UIEventScreen.Account));
    } else {
      rootView.findViewById(R.id.secure_app_setting).setVisibility(View.GONE);
    }

    setSettingRow(R.id.cellular_backup_setting,
        R.drawable.ic_data_enabled,
        activity.getString(R.string.settings_enable_cellular_backup),
        null);
    Switch cellularBackupSetting = (Switch) rootView.findViewById(R.id.cellular_backup_setting)
        .findViewById(R.id.settings_row_switch);
    // The switch is on only when the stored backup connection type is Any; any other stored type
    // shows it off.
    cellularBackupSetting.setChecked(SyncDeviceSetting.BackupConnectionType
        .getValue(activity) == SyncConnectionType.Any);
    cellularBackupSetting.setOnCheckedChangeListener((v, isChecked) ->
        AppUtils.setCellularBackupEnabled(activity, isChecked, UIEventScreen.Account));

    setSettingRow(R.id.settings_item_contact_us,
        R.drawable.ic_contact_us,
        activity.getString(R.string.account_screen_feedback),
        v -> {
          Analytics2.trackClick(activity, UIView.GiveFeedback, UIEventScreen.Account);
          // The feedback click logs the event and then runs the network check with the clicked
          // view's context.
          AppUtils.executeNetworkCheck(v.getContext());
        });

    // The share row appears only under its feature flag, and its title is formatted with the app
    // name.
    if (FeatureFlags.isEnabled(activity, R.bool.is_share_app_enabled)) {
      String appName = activity.getString(R.string.app_name);
      setSettingRow(R.id.settings_item_share_app,
          R.drawable.ic_share_app,
          activity.getString(R.string.account_screen_share_app, appName),
          v -> {
            Analytics2.trackClick(activity, UIView.ShareApp, UIEventScreen.Account);
            startActivity(new Intent(activity, ShareAppActivity.class));
          });
    } else {
      rootView.findViewById(R.id.settings_item_share_app).setVisibility(View.GONE);
    }

    setSettingRow(R.id.settings_item_product_terms,
        R.drawable.ic_product_terms,
        activity.getString(R.string.account_screen_terms),
        v -> startActivity(new Intent(activity, ProductTermsActivity.class)));
  }

  /**
   * Builds the "x of y used" text from the stored storage limit, used bytes and storage display
   * name.
   */
  public final String getStorageUsageText() {
    long quota = FileSyncSetting.FileStorageLimit.getValue(activity);
    long usage = FileSyncSetting.FileStorageUsed.getValue(activity);
    String displayName = FileSyncSetting.StorageDisplayName.getValue(activity);

    String usageString;
    // Usage below this fixed threshold is shown as a phrase, not a size: 0 or less picks the zero
    // string, and, say, 50,000 bytes picks the small-size string. Larger values are formatted with
    // at most one decimal and HALF_EVEN rounding.
    if (usage < 107374183L) {
      usageString =
          getString(usage > 0L ? R.string.settings_account_storage_small_size : R.string.settings_account_storage_zero);
    } else {
      usageString = FileSizeFormatter.format(getContext(), usage, "#,##0.#", RoundingMode.HALF_EVEN, true);
    }
    String quotaString;
    // Unlimited storage is recognised by the display name matching the server's unlimited string,
    // not by the quota number.
    if (getString(R.string.settings_server_unlimited_string).equals(displayName)) {
      quotaString = getString(R.string.settings_account_unlimited_string);
    } else {
      quotaString = FileSizeFormatter.format(getContext(), quota, "#,##0.#", RoundingMode.HALF_EVEN, true);
    }
    return activity.getString(R.string.settings_x_of_y_used, usageString, quotaString);
  }

  /**
   * Shows or hides the special offer header and row together.
   */
  public final void setSpecialOfferVisible(boolean isVisible) {
    rootView.findViewById(R.id.settings_section_header_special_offer)
        .setVisibility(isVisible ? View.VISIBLE : View.GONE);
    rootView.findViewById(R.id.settings_item_special_offer)
        .setVisibility(isVisible ? View.VISIBLE : View.GONE);
  }

  /**
   * Finds the section container by id, then sets the text of its section_title child.
   */
  public final void setSectionTitle(@IdRes int sectionId, @StringRes int titleResId) {
    ((TextView) rootView.findViewById(sectionId)
        .findViewById(R.id.section_title)).setText(titleResId);
  }

  /**
   * Fills a standard row with an icon, a title and a click listener. The icon is tinted with the
   * medium default colour except on the share row, which keeps its own colours. A null listener
   * replaces any earlier one with no handler.
   */
  public final void setSettingRow(@IdRes int rowId, @DrawableRes int iconResId, String rowText, @Nullable View.OnClickListener listener) {
    // When the pin feature is off, the secure-app row is hidden and left unfilled.
    if (rowId == R.id.secure_app_setting && !FeatureFlags.isEnabled(activity, R.bool.is_pin_enabled)) {
      rootView.findViewById(rowId).setVisibility(View.GONE);
      return;
    }

    View row = rootView.findViewById(rowId);
    ImageView rowIcon = (ImageView) row.findViewById(R.id.settings_row_icon);
    rowIcon.setImageResource(iconResId);
    if (rowId != R.id.settings_item_share_app) {
      rowIcon.setColorFilter(ContextCompat.getColor(activity, R.color.colorDefaultMedium), PorterDuff.Mode.SRC_ATOP);
    }
    TextView rowTitle = (TextView) row.findViewById(R.id.settings_row_text);
    rowTitle.setText(rowText);

    row.setOnClickListener(listener);
  }

  /**
   * Two-line row whose icon is not tinted. A null rowText2 hides the second line, and a non-null
   * one shows it again.
   */
  public final void setSettingRowWithSubtitle(@IdRes int rowId,
                                              @DrawableRes int iconResId,
                                              String rowText1,
                                              String rowText2,
                                              View.OnClickListener listener) {
    View row = rootView.findViewById(rowId);
    ((ImageView) row.findViewById(R.id.settings_row_icon)).setImageResource(iconResId);
    ((TextView) rootView.findViewById(rowId)
        .findViewById(R.id.settings_row_1_text))
        .setText(rowText1);
    TextView row2 = rootView.findViewById(rowId)
        .findViewById(R.id.settings_row_2_text);
    if (rowText2 != null) {
      row2.setVisibility(View.VISIBLE);
      row2.setText(rowText2);
    } else {
      row2.setVisibility(View.GONE);
    }

    row.setOnClickListener(listener);
  }

  /**
   * Opens the chat screen through its deep link, in a new task because the context may not be an
   * activity. If no activity handles the link, or starting it throws anything else, the app named
   * by packageName is launched instead. In the first case only the exception message is logged.
   */
  public static void openChat(@NonNull Context context, @NonNull String packageName) {
    try {
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("examplehelpapp://chat"));
      i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(i);
    } catch (ActivityNotFoundException e) {
      logger.error("Not able to open chat - ActivityNotFound -", e.getMessage());
      ChatLauncher.launchApp(context, packageName);
    } catch (Exception e) {
      logger.error("Not able to open chat", e);
      ChatLauncher.launchApp(context, packageName);
    }
  }
}
