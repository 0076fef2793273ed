/*
 * Drives code entry from typing through to provisioning. The text callback keeps Continue enabled
 * only while AppUtils.extractVerificationCode finds a code, and verifyCode runs VerifyOtpTask on
 * the thread pool, whose result returns on the main thread to onVerified. A good result stores the
 * tokens and hands provisioning to AccountSetupHelper with this screen as the ProvisionListener.
 * The flow then ends in onProvisioned, which re-enables Continue and shows an error, or in
 * onFinished, which opens the next screen. sendType and editEmail, read by readExtras, decide
 * which stored contact getContact returns and whether the edit link shows.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.account.model.ProvisionResponse;
import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.rest.model.RenratroIdVerifyOtpRequest;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.AccountSetupHelper;
import com.renratro.android.obfuscated.AnalyticsTracker;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.ProvisionListener;
import com.renratro.android.obfuscated.RenratroIdClient;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.TokenUtils;
import com.google.android.material.textfield.TextInputLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * One-time code entry. SendOtpTask opens it once a code has gone to the email address or phone
 * number named by the SendOtpType extra. Continue checks the code with the ID service; a good code
 * gives the account tokens, which are stored, and the device is then provisioned. Afterwards the
 * phone number screen follows when no number is stored yet, otherwise the cellular backup screen.
 * With the EditEmail extra a link leads back to change the address. A new code sent from here
 * reopens this single-top screen through onNewIntent.
 */
public class RenratroIdEnterOtpActivity extends Activity implements ProvisionListener {
    /**
     * Only the value "mdn" selects the phone number; any other value, or none, means email.
     */
    public static final String EXTRA_SEND_OTP_TYPE = "com.renratro.android.mediabackup.vault.activity.extra.SendOtpType";
    /**
     * This has an effect only together with send type "email".
     */
    public static final String EXTRA_EDIT_EMAIL = "com.renratro.android.mediabackup.vault.activity.extra.EditEmail";

    public final Logger log = LoggerFactory.getLogger(RenratroIdEnterOtpActivity.class);

    public EditText codeInput;
    public TextView messageText;
    public TextView errorText;
    public Button continueButton;
    public View editContactLink;
    public String sendType;
    public boolean editEmail;
    /**
     * Only the most recently started task of each kind is kept, so onDestroy cancels just those.
     */
    public VerifyOtpTask verifyTask;
    public SendOtpTask resendTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renratro_id_enter_otp);

        // The input is an included layout, so the hint goes on its TextInputLayout and the text
        // field is looked up inside it.
        View inputContainer = findViewById(R.id.otp_input_space);
        ((TextInputLayout) inputContainer.findViewById(R.id.input_layout)).setHint(getString(R.string.otp_input_hint));
        codeInput = inputContainer.findViewById(R.id.input_item_edit);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        messageText = findViewById(R.id.otp_message);
        errorText = findViewById(R.id.input_error_text);
        continueButton = findViewById(R.id.continue_button);
        editContactLink = findViewById(R.id.otp_edit_contact);

        // Continue starts off and turns on only once the text holds a code.
        continueButton.setEnabled(false);
        // Each edit clears the previous error and re-evaluates whether a code is present, so
        // verifyCode normally finds one.
        AppUtils.addTextChangedCallback(codeInput, () -> {
            errorText.setVisibility(View.GONE);
            continueButton.setEnabled(AppUtils.extractVerificationCode(this, codeInput.getText().toString()) != null);
        });
        continueButton.setOnClickListener(v -> verifyCode());
        findViewById(R.id.otp_resend).setOnClickListener(v -> resendCode());
        // The email entry screen is below this one in the task.
        editContactLink.setOnClickListener(v -> finish());

        // readExtras writes into messageText and editContactLink, so it must run after the views
        // are found.
        readExtras(getIntent());
    }

    /**
     * A new code was sent while this screen is on top (it is single-top): the entry starts over.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is replaced so that a later getIntent returns the newest extras.
        setIntent(intent);
        readExtras(intent);
        codeInput.setText("");
        // The code-sent note reuses the error line and is set after the text reset, so it is what
        // remains shown.
        showError(getString(R.string.otp_code_sent));
    }

    public final void readExtras(Intent intent) {
        sendType = intent.getStringExtra(EXTRA_SEND_OTP_TYPE);
        editEmail = intent.getBooleanExtra(EXTRA_EDIT_EMAIL, false);
        // The message is filled with the code length from resources and the contact, for example
        // the stored phone number when the type is "mdn".
        messageText.setText(getString(R.string.otp_message,
                getResources().getInteger(R.integer.verification_code_length), getContact()));
        editContactLink.setVisibility(editEmail && "email".equals(sendType) ? View.VISIBLE : View.GONE);
    }

    /**
     * The address the code went to: the stored phone number for "mdn", otherwise the stored email.
     */
    public final String getContact() {
        // A null sendType also falls through to the email setting.
        DeviceSetting setting = "mdn".equals(sendType) ? DeviceSetting.Mdn : DeviceSetting.EmailAddress;
        return (String) setting.getValue(this);
    }

    public final void verifyCode() {
        // This is the same extraction the text callback uses; null means no code can be found, so
        // nothing is sent.
        String code = AppUtils.extractVerificationCode(this, codeInput.getText().toString());
        if (code == null) {
            return;
        }
        // Continue is disabled while the check runs so that a second tap cannot start a second
        // task. onVerified or onProvisioned turn it back on.
        continueButton.setEnabled(false);
        errorText.setVisibility(View.GONE);
        verifyTask = new VerifyOtpTask(this, code);
        verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void resendCode() {
        String contact = getContact();
        // With no stored contact, nothing is sent and no message is shown.
        if (TextUtils.isEmpty(contact)) {
            return;
        }
        errorText.setVisibility(View.GONE);
        // The lambda is only the failure path and shows the send error; a successful send returns
        // through onNewIntent.
        resendTask = new SendOtpTask(this, contact, editEmail, response -> showError(getString(R.string.otp_error_send)));
        resendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A good code has given tokens: they are stored and the device is provisioned with them. A
     * refused code shows why; no answer at all shows the connection error.
     */
    public final void onVerified(RenratroIdCallResponse response, boolean reachedServer) {
        // Success is judged only by an access token being present, so a reply without one counts
        // as a failure even when the server answered.
        if (response != null && response.accessToken != null) {
            DeviceSetting.RenratroIdAccessToken.setValue(this, response.accessToken);
            DeviceSetting.RenratroIdRefreshToken.setValue(this, response.refreshToken);
            // This clears the expired flag left by an earlier session.
            DeviceSetting.RenratroIdRefreshTokenExpired.setValue(this, false);
            TokenUtils.saveAccessTokenExpiration(this, response.accessToken);
            // This screen is the listener, so the outcome arrives later at onProvisioned or
            // onFinished.
            AccountSetupHelper.provisionAccount(this, response.accessToken, ProvisionRequestType.Provision, this);
            return;
        }
        // Continue is re-enabled for every failure; the max-attempt branch below turns it off
        // again.
        continueButton.setEnabled(true);
        // reachedServer is false only when the request threw something other than
        // HttpStatusException, and then response is null.
        if (!reachedServer) {
            showError(getString(R.string.no_network_message));
        } else if (response != null && (RenratroIdCallResponse.Status.Type.ResponseCodeMaxAttempt.getValue().equals(response.code)
                || RenratroIdCallResponse.Status.Type.ResponseCodeMaxAttemptLockout.getValue().equals(response.code))) {
            // After too many attempts Continue stays off until an edit in the field re-runs the
            // text callback.
            continueButton.setEnabled(false);
            showError(getString(R.string.otp_error_max_attempts));
        } else {
            // Every other failure lands here, including a reply with no code and a reply without a
            // token.
            showError(getString(R.string.otp_error_invalid));
        }
    }

    public final void showError(String message) {
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProvisioned(ProvisionResponse provisionResponse) {
        // The logged status is null when either the response or its status is missing.
        log.debug("Provisioning refused: %s", provisionResponse == null || provisionResponse.status == null
                ? null : provisionResponse.status.getValue());
        continueButton.setEnabled(true);
        showError(getString(R.string.otp_error_provision));
    }

    @Override
    public void onFinished() {
        Intent next;
        // isEmpty treats both null and "" as no stored number.
        if (TextUtils.isEmpty((CharSequence) DeviceSetting.Mdn.getValue(this))) {
            next = new Intent(this, RenratroIdEnterMdnActivity.class);
        } else {
            next = new Intent(this, CellularScreenActivity.class);
            // The task is cleared, so back does not lead to the sign-in screens. The phone-number
            // screen, by contrast, is placed on top of them.
            next.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(next);
        // The screen is finished on both paths.
        finish();
    }

    @Override
    public void onDestroy() {
        TaskCanceller.cancel(verifyTask);
        TaskCanceller.cancel(resendTask);
        super.onDestroy();
    }

    /**
     * Checks the code with the ID service in the background and reports one API event for the
     * call. The transaction id is the one stored when the code was sent.
     */
    public static class VerifyOtpTask extends AsyncTask<Void, Void, RenratroIdCallResponse> {
        /**
         * Holding the screen weakly keeps a pending task from keeping a destroyed screen alive.
         * The application context is what the background work uses.
         */
        public final WeakReference<RenratroIdEnterOtpActivity> activityRef;
        public final Context context;
        public final String code;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible
         * on the main thread.
         */
        public boolean reachedServer;

        public VerifyOtpTask(RenratroIdEnterOtpActivity activity, String code) {
            this.activityRef = new WeakReference<>(activity);
            this.context = activity.getApplicationContext();
            this.code = code;
        }

        @Override
        public RenratroIdCallResponse doInBackground(Void... voids) {
            RenratroIdVerifyOtpRequest request = new RenratroIdVerifyOtpRequest();
            request.transactionId = (String) DeviceSetting.TransactionId.getValue(context);
            request.code = code;

            long startTime = System.currentTimeMillis();
            // These success values are the defaults; the catch blocks overwrite them.
            String status = "200";
            String message = "Success";
            RenratroIdCallResponse response = null;
            try {
                response = new RenratroIdClient(context).sendRequest(request, RenratroIdRequestType.VerifyOTP);
                reachedServer = true;
            } catch (HttpStatusException e) {
                reachedServer = true;
                response = (RenratroIdCallResponse) e.getBody();
                status = String.valueOf(e.getStatus());
                message = response != null ? response.code + " " + response.message : e.toString();
            } catch (Exception e) {
                status = "-1";
                message = e.toString();
            }

            // The capacity of 6 matches the six keys put below.
            HashMap<String, String> eventData = new HashMap<>(6);
            eventData.put(ApiEvent.Keys.httpStatusCode.toString(), status);
            eventData.put(ApiEvent.Keys.httpStatusMessage.toString(), message);
            eventData.put(ApiEvent.Keys.apiName.toString(), RenratroIdRequestType.VerifyOTP.toString());
            eventData.put(ApiEvent.Keys.apiCategory.toString(), ApiEvent.ApiCategoryValues.Account.toString());
            eventData.put(ApiEvent.Keys.accountType.toString(), ApiEvent.ApiNameValues.Renratro.toString());
            // The response time in milliseconds spans client creation and the request.
            eventData.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
            AnalyticsTracker.trackApiEvent(context, eventData);
            // A parsed error body is returned the same way as a success; onVerified tells them
            // apart.
            return response;
        }

        @Override
        public void onPostExecute(RenratroIdCallResponse response) {
            RenratroIdEnterOtpActivity activity = activityRef.get();
            // The result is dropped when the screen is gone or finishing, so no views of a dead
            // screen are touched.
            if (activity != null && !activity.isFinishing()) {
                activity.onVerified(response, reachedServer);
            }
        }
    }
}
