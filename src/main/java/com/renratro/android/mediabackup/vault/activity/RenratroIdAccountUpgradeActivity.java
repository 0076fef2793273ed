/*
 * Shows a welcome-back screen for an existing account and starts a one-time-code request by email.
 * onCreate fills in the stored address and reads the refresh-token state from AppUtils once. That
 * flag swaps the message and button text, and it picks the analytics screen for both the screen
 * view and the Continue click. Continue records the send type as "email", opens the animation
 * screen and starts a SendOtpTask. The task is kept in a field so onDestroy can pass it to
 * TaskCanceller.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.AppUtils;

public class RenratroIdAccountUpgradeActivity extends Activity {
    public SendOtpTask upgradeTask;

    /**
     * Read only in onCreate, so the text and analytics screen stay fixed even if the token state
     * changes while the screen is open.
     */
    public boolean tokenExpired;
    public Button continueButton;

    public RenratroIdAccountUpgradeActivity() {
        LoggerFactory.getLogger(RenratroIdAccountUpgradeActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(2131558434);
        this.tokenExpired = AppUtils.isRefreshTokenExpired(this);
        this.continueButton = findViewById(R.id.continue_button);

        TextView emailField = findViewById(R.id.activity_welcome_back_email);
        String registeredEmail = (String) DeviceSetting.EmailAddress.getValue(this);
        // With no stored address the field keeps whatever text the layout gives it; a stored
        // address is shown lower-cased.
        if(registeredEmail != null)
            emailField.setText(registeredEmail.toLowerCase());

        if(tokenExpired) {
            TextView messageField = findViewById(R.id.activity_welcome_back_message);
            messageField.setText(this.getString(R.string.enter_session_expired_message));
            continueButton.setText(this.getString(R.string.sign_in));
        }

        continueButton.setOnClickListener(v -> {
            DeviceSetting.SendOtpType.setValue(this, "email");

            Intent mainActivity = new Intent(this, RenratroIdAnimationActivity.class);
            this.startActivity(mainActivity);

            // registeredEmail is the value captured in onCreate, so it is null here when no
            // address was stored, and no result callback is passed.
            upgradeTask = new SendOtpTask(RenratroIdAccountUpgradeActivity.this, registeredEmail, false, null);
            upgradeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Analytics.trackClick(this, UIView.Continue, this.tokenExpired ? UIEventScreen.ExistingUserTokenExpired : UIEventScreen.ExistingUserEnterEmail);
        });

        View contactSupport = findViewById(R.id.contact_support);
        contactSupport.setOnClickListener(v -> AppUtils.executeNetworkCheck(this));

        Analytics.trackScreen(this, this.tokenExpired ? UIEventScreen.ExistingUserTokenExpired : UIEventScreen.ExistingUserEnterEmail);
    }

    @Override
    public void onDestroy() {
        // The field is still null if Continue was never pressed; cancelling runs before
        // super.onDestroy so it happens while the activity is still being torn down.
        TaskCanceller.cancel(upgradeTask);

        super.onDestroy();
    }
}
