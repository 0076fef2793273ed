/*
 * Shows the stored email address for a single sign-on continuation and turns a Continue tap into
 * account provisioning. If the stored access token is still valid, provisioning starts at once.
 * Otherwise a refresh-token task runs first, and its callback either provisions or falls back to
 * sending a one-time code to the stored email. Provisioning reports back through the
 * ProvisionListener callbacks. onFinished then routes to phone-number entry, or to a
 * media-permission request and the main screen. Both background tasks are kept in fields so
 * onDestroy can cancel them.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.account.model.ProvisionResponse;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.AccountSetupHelper;
import com.renratro.android.obfuscated.ActivityRouter;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.ClickableLinkSpan;
import com.renratro.android.obfuscated.MediaPermissions;
import com.renratro.android.obfuscated.ProvisionListener;
import com.renratro.android.obfuscated.RenratroIdRefreshTokenTask;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.TokenUtils;
import com.renratro.android.obfuscated.UrlLauncher;

public class RenratroIdSsoWelcomeActivity extends Activity implements ProvisionListener
{
    public final Logger logger = LoggerFactory.getLogger(RenratroIdSsoWelcomeActivity.class);

    /**
     * Started only by handleRefreshTokenResponse when the refresh gives no access token, so it
     * stays null on the direct provisioning path.
     */
    public SendOtpTask emailSignInTask;

    /**
     * Created on Continue only when TokenUtils reports the access token as not valid; its result
     * goes to handleRefreshTokenResponse.
     */
    public RenratroIdRefreshTokenTask refreshTokenTask;

    /**
     * Read once in onCreate. It is lowercased only for display; the value as stored is what the
     * fallback SendOtpTask receives.
     */
    public String emailAddress;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(2131558465);
        TextView eulaTextView = (TextView) findViewById(R.id.eula_text_view);
        Button continueButton = findViewById(R.id.sso_continue_button);

        TextView email = findViewById(R.id.sso_based_email);

        // getValue can give null here, in which case the email label keeps whatever the layout
        // set.
        emailAddress = (String) DeviceSetting.EmailAddress.getValue(this);

        if (emailAddress != null)
        {
            email.setText(emailAddress.toLowerCase());
        }
        findViewById(R.id.sso_contact_support).setOnClickListener(v ->
        {
            AppUtils.executeNetworkCheck(RenratroIdSsoWelcomeActivity.this);
        });
        // Starts the email-entry welcome screen on top of this one without finishing this
        // activity.
        findViewById(R.id.sign_in_with_different_email).setOnClickListener(v -> {
            Intent signupIntent = new Intent(this, RenratroIdWelcomeActivity.class);
            startActivity(signupIntent);
        });

        findViewById(R.id.sso_contact_support).setOnClickListener(v -> AppUtils.executeNetworkCheck(RenratroIdSsoWelcomeActivity.this));

        continueButton.setOnClickListener((View.OnClickListener) view -> {
            // Written before either branch below, so the OTP type is stored whether provisioning
            // starts directly or after a token refresh.
            DeviceSetting.SendOtpType.setValue(this, "email");

            // The animation screen is started without finishing this activity, so this instance
            // stays alive to receive the refresh and provisioning callbacks.
            Intent animation = new Intent(this, RenratroIdAnimationActivity.class);
            startActivity(animation);
            if (TokenUtils.isAccessTokenValid(this))
            {
                String accessToken = (String) DeviceSetting.RenratroIdAccessToken.getValue(this);
                AccountSetupHelper.provisionAccount((Context) this, accessToken, ProvisionRequestType.Provision, this);
            }
            else
            {

                // The refresh token comes from DeviceSetting. The method reference delivers the
                // task's result to handleRefreshTokenResponse on this instance.
                refreshTokenTask = new RenratroIdRefreshTokenTask(this,
                        (String) DeviceSetting.RenratroIdRefreshToken.getValue(this),
                        false, this::handleRefreshTokenResponse
                );
                // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead
                // of queuing on AsyncTask's default serial executor.
                refreshTokenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            Analytics2.trackClick(this, UIView.Continue, UIEventScreen.SingleSignOn);
        });
        Analytics2.trackScreen(this, UIEventScreen.SingleSignOn);

        TextView eulaText = findViewById(R.id.eula_text_view);
        String tosTapableString = getString(R.string.terms_of_service);

        // Each call turns one substring of the EULA text into a tappable link with the same
        // colour. All three report analytics under the EnterEmail screen and open a different URL
        // string resource.
        ClickableLinkSpan.applyClickableSpan(eulaText, tosTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.TermsOfService, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.terms_condition_url));
                }, true);

        String privacyTapableString = getString(R.string.signing_in_privacy);
        ClickableLinkSpan.applyClickableSpan(eulaText, privacyTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url));
                }, true);

        String companyPrivacyTapableString = getString(R.string.signing_in_privacy_renratro);
        ClickableLinkSpan.applyClickableSpan(eulaText, companyPrivacyTapableString,
                getColor(2131099686), () ->
                {
                    Analytics2.trackView(this, UIView.PrivacyPolicy, UIEventScreen.EnterEmail);
                    UrlLauncher.openUrl(this, getString(R.string.privacy_policy_url_renratro));
                }, true);
    }

    @Override
    public void onDestroy()
    {
        TaskCanceller.cancel(emailSignInTask);
        TaskCanceller.cancel(refreshTokenTask);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // An empty grantResults array counts as denied, and only the first result is checked.
        // Either way openMainScreen runs, so navigation does not wait on the grant.
        boolean allowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        Analytics2.trackClick(this, allowed ? UIView.MediaPermissionAllowed : UIView.MediaPermissionDisabled, UIEventScreen.PostProvisioningPermission);
        openMainScreen();
    }

    /**
     * Callback for the refresh-token task. On success it provisions with the token stored in
     * DeviceSetting.RenratroIdAccessToken, not with response.access_token, which is only checked
     * for null. A null response or a missing token sends a one-time code to the stored email
     * instead.
     */
    public final void handleRefreshTokenResponse(RenratroIdCallResponse response)
    {
        logger.debug("RenratroIdSsoWelcomeActivity - callBack - handleRefreshTokenResponse");
        // Set before the response is examined, so the flag is true even when the refresh failed.
        DeviceSetting.RenratroIdSSOActiveBwTwoApps.setValue(this, true);

        if (response != null && response.access_token != null)
        {
            DeviceSetting accessToken = DeviceSetting.RenratroIdAccessToken;
            AccountSetupHelper.provisionAccount(this, (String) accessToken.getValue(this),
                    ProvisionRequestType.Provision, this);
        }
        else
        {
            // emailAddress is whatever onCreate read from settings and may be null if none was
            // stored.
            emailSignInTask = new SendOtpTask(this, emailAddress, false, null);
            emailSignInTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Does nothing when no Mdn is stored. Otherwise it opens the routed main activity with the
     * CallFilterApi extra if the call filter is available, or else the cellular screen. In both
     * cases the task is cleared and this activity finishes. It tests only for null, unlike
     * onFinished, which also treats an empty string as missing.
     */
    public final void openMainScreen()
    {
        if (DeviceSetting.Mdn.getValue(this) != null)
        {
            boolean callFilterAvailable = AppUtils.isCallFilterAvailable(this);
            if (callFilterAvailable)
            {
                Intent intent = new Intent(this,
                        ActivityRouter.getInstance().getActivityClass(R.id.sync_main_activity));
                // NEW_TASK with CLEAR_TASK empties the existing task, so Back cannot return to the
                // sign-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CallFilterApi", true);
                startActivity(intent);

                finish();
            }
            else
            {
                Intent intent = new Intent(this, CellularScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

                finish();
            }
        }
    }

    /**
     * Only logs; all navigation after provisioning happens in onFinished.
     */
    @Override
    public void onProvisioned(ProvisionResponse provisionResponse)
    {
        logger.debug("ProvisionResponse onFailure ");
    }

    @Override
    public void onFinished()
    {
        logger.debug("ProvisionResponse onSuccess ");
        DeviceSetting.RenratroIdSSOActiveBwTwoApps.setValue(this, true);
        // TextUtils.isEmpty covers both a null and an empty Mdn, and either sends the user to the
        // phone-number entry screen.
        if (TextUtils.isEmpty((CharSequence) DeviceSetting.Mdn.getValue(this)))
        {
            Intent enterMdn = new Intent(this, RenratroIdEnterMdnActivity.class);
            startActivity(enterMdn);
        }
        else
        {
            // With CLEAR_TOP, any activities stacked above an existing instance of this screen in
            // the task, such as the animation screen, are removed.
            Intent mainIntent = new Intent(this, RenratroIdSsoWelcomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);

            // When every media permission is already held, the main screen opens directly.
            // Otherwise the system dialog is shown, and onRequestPermissionsResult calls
            // openMainScreen once the user answers.
            if (MediaPermissions.hasAllPermissions(this))
            {
                openMainScreen();
            }
            else
            {
                // dim the screen while the permission dialog is shown
                View contentView = findViewById(R.id.asurionid_sso_welcome_screen);
                contentView.setForeground(new ColorDrawable(ContextCompat
                        .getColor(this, 2131099989)));

                MediaPermissions.requestMediaPermissions(this);
                Analytics2.trackView((Context) this, UIView.OSMediaPermissionsPopup,
                        UIEventScreen.PostProvisioningPermission);
            }
        }
    }
}
