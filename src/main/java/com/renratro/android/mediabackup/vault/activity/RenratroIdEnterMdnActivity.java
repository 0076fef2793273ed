/*
 * Collects a phone number and starts a one-time-code request for it. Each edit reaches
 * onMdnChanged through PhoneNumberTextWatcher, which enables Continue only when
 * AppUtils.normalizeMdn returns non-null. When a feature flag is on, focusing the field opens the
 * Google hint picker, and onActivityResult fills the field from the chosen credential. Continue
 * stores the normalized number and the send type "mdn", opens the animation screen and runs a
 * SendOtpTask. That task's callback, handleSendOtpResponse, brings this activity forward and shows
 * an inline error when the response carries the invalid-number code and message.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.PhoneNumberTextWatcher;
import com.renratro.android.obfuscated.Analytics;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.SendOtpTask;
import com.renratro.android.obfuscated.AppUtils;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Map;

public class RenratroIdEnterMdnActivity extends Activity {
    public final Logger log = LoggerFactory.getLogger(RenratroIdEnterMdnActivity.class);
    public LinearLayout inputContainer;
    public EditText mdnInput;
    public TextView errorText;
    public Button continueButton;
    public SendOtpTask sendOtpTask;
    /**
     * Limits the EnteredMDN analytics action to the first edit that yields a valid number; a new
     * instance starts with it set again.
     */
    public boolean firstEntry = true;

    /**
     * Asks for phone-number identifiers with a cancel button and launches the picker under request
     * code 1001, the code onActivityResult checks. A failed launch is only logged, leaving the
     * field for manual entry.
     */
    public final void requestPhoneHint() {
        HintRequest.Builder builder = new HintRequest.Builder();
        CredentialPickerConfig.Builder configBuilder = new CredentialPickerConfig.Builder();
        configBuilder.setShowCancelButton(true);
        builder.setHintPickerConfig(configBuilder.build());
        builder.setPhoneNumberIdentifierSupported(true);

        HintRequest hintRequest = builder.build();
        PendingIntent intent = Credentials.getClient(this).getHintPickerIntent(hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), 1001, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            log.error("Error - startIntentSenderForResult" + e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
            // The credential id loses its first two characters before display. Setting the text
            // fires the field's text-changed listener, so a picked number is validated like a
            // typed one.
            mdnInput.setText(credential.getId().substring(2));
            Analytics.trackAction(this, UIEventAction.MDNSelectedFromHint, UIEventScreen.EnterMDN, (Map) null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558435);

        log.debug("RenratroIdEnterMdnActivity - onCreate");

        inputContainer = findViewById(R.id.mdn_input_space);
        continueButton = findViewById(R.id.continue_button);
        errorText = findViewById(R.id.input_error_text);

        TextInputLayout inputLayout = inputContainer.findViewById(R.id.input_layout);
        inputLayout.setHint(this.getString(R.string.phone_input_hint));

        mdnInput = inputContainer.findViewById(R.id.input_item_edit);
        mdnInput.setInputType(InputType.TYPE_CLASS_PHONE);
        // The 14-character cap applies to the raw field text, not to the normalized number.
        mdnInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
        mdnInput.addTextChangedListener(new PhoneNumberTextWatcher(mdnInput, this::onMdnChanged));
        mdnInput.setOnFocusChangeListener((v, hasFocus) -> {
            // The picker opens on every gain of focus while the flag is on, not only the first
            // time.
            if (hasFocus && FeatureFlags.isEnabled(this, 2131034133))
                this.requestPhoneHint();
        });

        continueButton.setOnClickListener(v -> {
            String phoneNumber = mdnInput.getText().toString();
            // onMdnChanged enables Continue only when normalizing the current text returns
            // non-null, and the normalized form is what gets stored and sent.
            phoneNumber = AppUtils.normalizeMdn(this, phoneNumber);
            DeviceSetting.Mdn.setValue(this, phoneNumber);
            DeviceSetting.SendOtpType.setValue(this, "mdn");

            Intent mainActivity = new Intent(this, RenratroIdAnimationActivity.class);
            this.startActivity(mainActivity);

            // The result comes back through handleSendOtpResponse.
            sendOtpTask = new SendOtpTask(RenratroIdEnterMdnActivity.this, phoneNumber, true, this::handleSendOtpResponse);
            sendOtpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Analytics.trackClick(this, UIView.Continue, UIEventScreen.EnterMDN);
        });

        Analytics.trackScreen(this, UIEventScreen.EnterMDN);
    }

    @Override
    public void onDestroy() {
        // The field is null if Continue was never pressed.
        TaskCanceller.cancel(sendOtpTask);

        super.onDestroy();
    }

    /**
     * Every change hides the error and recomputes the button state, so an error from
     * showInputError lasts only until the next edit. For example, text that normalizes to null
     * disables Continue and logs no analytics action.
     */
    public final void onMdnChanged() {
        String value = this.mdnInput.getText().toString();

        value = AppUtils.normalizeMdn(this, value);

        errorText.setVisibility(View.GONE);
        continueButton.setEnabled(value != null);

        if (value != null) {
            if (this.firstEntry) {
                Analytics.trackAction(this, UIEventAction.EnteredMDN, UIEventScreen.EnterMDN, (Map) null);
                this.firstEntry = false;
            }
        }
    }

    public final void handleSendOtpResponse(RenratroIdCallResponse value) {
        log.debug("RenratroIdEnterMdnActivity - callBack - handleSendOtpResponse");

        Intent nextActivity = new Intent(this, RenratroIdEnterMdnActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above this one in the task, such as the
        // animation screen, and this runs before the response is examined.
        nextActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextActivity);

        if (value != null) {
            // The error appears only when both the code and the message match the invalid-number
            // values. A null response or any other code shows nothing.
            if (RenratroIdCallResponse.Status.Type.ResponseCodeInvalidMDN.getValue().equals(value.code)) {
                if (value.message != null && RenratroIdCallResponse.Status.Type.ResponseMessageInvalidMDN.getValue().equals(value.message)) {
                    log.debug("RenratroIdEnterMdnActivity - callBack - showInputError " + value.code + " message " + value.message);
                    showInputError(this.getString(R.string.invalid_mdn));
                }
            }
        }
    }

    /**
     * Continue stays disabled until onMdnChanged re-enables it after an edit that normalizes.
     */
    public final void showInputError(String message) {
        continueButton.setEnabled(false);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }
}
