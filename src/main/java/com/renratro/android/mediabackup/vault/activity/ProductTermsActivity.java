/*
 * Builds the legal settings screen as rows, each shown and wired by setupRow to track a click and
 * open a page. Terms open through UrlLauncher; privacy links either use UrlLauncher or start
 * LaunchWebViewActivity with a title extra and the URL as intent data. Which rows appear, their
 * labels and their URLs depend on the build checks in AppUtils and on the useOSSAttributions flag.
 * Rows that never reach setupRow keep whatever visibility the layout gives them.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.UrlLauncher;

/**
 * Activity with product terms.
 */
public class ProductTermsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_terms);

        Analytics2.trackScreen(this, UIEventScreen.ProductTerms);
        setupTermsViews();
    }

    /**
     * Configures the header back button, then the terms row, the privacy row and the optional
     * extra privacy rows.
     */
    public final void setupTermsViews() {
        View header = findViewById(R.id.activity_settings_main_header);
        ((TextView) header.findViewById(R.id.toolbar_title)).setText(R.string.settings_terms_title);
        header.findViewById(R.id.toolbar_icon_left).setOnClickListener((v) -> finish());

        setupRow(R.id.settings_terms_terms_conditions, R.string.settings_terms_condition, (v) -> {
            Analytics2.trackClick(this, UIView.TermsOfService, UIEventScreen.ProductTerms);
            UrlLauncher.openUrl(this, getString(R.string.terms_condition_url));
        });
        // Primary carrier builds label this row with the signing_in_privacy_renratro text and open
        // its URL. All other builds use the generic privacy URL.
        if (AppUtils.isPrimaryCarrierBuild(this)) {
            setupRow(R.id.settings_terms_privacy_policy, R.string.signing_in_privacy_renratro, (v) -> {
                Analytics2.trackClick(this, UIView.PrivacyPolicy, UIEventScreen.ProductTerms);
                UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url_renratro));
            });
        } else {
            setupRow(R.id.settings_terms_privacy_policy, R.string.settings_terms_privacy, (v) -> {
                // On non-primary builds the URL is the same for every build; only the analytics
                // event differs between carrier and other builds.
                if (AppUtils.isCarrierBuild(this) || AppUtils.isSecondaryCarrierBuild(this)) {
                    Analytics2.trackClick(this, UIView.PrivacyPolicyCarrier, UIEventScreen.ProductTerms);
                } else {
                    Analytics2.trackClick(this, UIView.PrivacyPolicy, UIEventScreen.ProductTerms);
                }
                UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url));
            });
        }


        // The flag is checked before the build type, so when it is on, a primary carrier build
        // shows the extra privacy row but not the privacy center or do-not-sell rows.
        if (FeatureFlags.isEnabled(this, R.bool.useOSSAttributions)) {
            findViewById(R.id.settings_terms_privacy_policy_renratro).setVisibility(View.VISIBLE);
            setupRow(R.id.settings_terms_privacy_policy_renratro, R.string.signing_in_privacy_renratro, (v) -> {
                Analytics2.trackClick(this, UIView.PrivacyPolicy, UIEventScreen.ProductTerms);
                UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url_renratro));
            });
        } else if (AppUtils.isPrimaryCarrierBuild(this)) {
            // On primary carrier builds without the flag, these three rows open in-app in
            // LaunchWebViewActivity, each with its own title extra and URL, started with
            // FLAG_ACTIVITY_NEW_TASK.
            setupRow(R.id.settings_terms_privacy_policy_renratro, R.string.signing_in_privacy_tmob, (v) -> {
                Analytics2.trackClick(this, UIView.PrivacyPolicyCarrier, UIEventScreen.ProductTerms);
                Intent intent = new Intent(this, LaunchWebViewActivity.class);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", this.getString(R.string.signing_in_privacy_tmob));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(this.getString(R.string.privacy_policy_url)));
                this.startActivity(intent);
            });
            setupRow(R.id.settings_terms_privacy_center, R.string.settings_terms_privacy_center, (v) -> {
                Analytics2.trackClick(this, UIView.PrivacyCenter, UIEventScreen.ProductTerms);
                Intent intent = new Intent(this, LaunchWebViewActivity.class);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", this.getString(R.string.settings_terms_privacy_center));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(this.getString(R.string.privacy_center_url)));
                this.startActivity(intent);
            });
            setupRow(R.id.settings_terms_privacy_do_not_sell_info, R.string.account_screen_privacy_rights, (v) -> {
                Analytics2.trackClick(this, UIView.DoNotSell, UIEventScreen.ProductTerms);
                Intent intent = new Intent(this, LaunchWebViewActivity.class);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle", this.getString(R.string.account_screen_privacy_rights_title));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(this.getString(R.string.privacy_do_not_sell_url)));
                this.startActivity(intent);
            });
        }
    }

    /**
     * Makes the row visible, sets its label and hides its icon; every row id passed here must
     * contain settings_row_text and settings_row_icon children.
     */
    public final void setupRow(int rowId, int settingsTextRes, View.OnClickListener onClickListener) {
        View row = findViewById(rowId);
        row.setVisibility(View.VISIBLE);
        ((TextView) row.findViewById(R.id.settings_row_text)).setText(settingsTextRes);
        row.findViewById(R.id.settings_row_icon).setVisibility(View.GONE);
        row.setOnClickListener(onClickListener);
    }
}
