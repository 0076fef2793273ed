/*
 * Lets the user enter a store ID and redeem a special offer. The redeem button is enabled whenever
 * the input is non-empty, and each edit hides any earlier error. redeemOffer tracks the click with
 * the store ID and starts a RedeemTask, an OfferValidationTask whose onPostExecute reports the
 * result to analytics. It then either launches the offer's intent and closes the screen, or shows
 * an error chosen from the response status.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.SpecialOfferResponse;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.OfferValidationTask;

import java.util.HashMap;

/**
 * Activity to provide the ability to redeem special offers.
 */
public class SpecialOfferActivity extends AppCompatActivity {

    /**
     * Read by redeemOffer when the user taps the button; the text-change callback also checks
     * whether it is empty.
     */
    public EditText storeIdInput;
    /**
     * Hidden on each edit and shown with a message by RedeemTask.showError.
     */
    public TextView errorText;

    public SpecialOfferActivity() {
        LoggerFactory.getLogger(SpecialOfferActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_offer);

        storeIdInput = findViewById(R.id.activity_special_offer_text);
        errorText = findViewById(R.id.activity_special_offer_error);
        ((TextView) findViewById(2131361935)).setText(R.string.special_offer_screen_name);
        findViewById(2131361929).setVisibility(View.GONE);
        View backButton = findViewById(R.id.toolbar_icon_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(v -> onBackPressed());

        Button redeemButton = findViewById(R.id.activity_special_offer_button);
        // Starts disabled because the input starts empty; the text callback below enables it.
        redeemButton.setEnabled(false);
        redeemButton.setOnClickListener(v -> redeemOffer());

        AppUtils.addTextChangedCallback(storeIdInput, () -> {
            errorText.setVisibility(View.GONE);
            redeemButton.setEnabled(!TextUtils.isEmpty(storeIdInput.getText()));
        });

        Analytics2.trackScreen(this, UIEventScreen.StoreIdVerificationScreen);
    }

    public final void redeemOffer() {
        // The entered store ID travels as the only analytics property of the click.
        HashMap<String, String> analyticalPropertyMap = new HashMap<>(1);
        String storeId = storeIdInput.getText().toString();
        analyticalPropertyMap.put("storeId", storeId);
        Analytics2.trackClick(this, UIView.ConfirmRedeemOffer,
                UIEventScreen.StoreIdVerificationScreen, analyticalPropertyMap);
        // A new task is created and started on every tap.
        new RedeemTask(this, storeId).execute();
    }

    /**
     * An inner class, so the task can reach errorText and call finish and startActivity on this
     * activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class RedeemTask extends OfferValidationTask {

        public RedeemTask(Activity activity, String storeId) {
            super(activity, storeId, true);
        }

        @Override
        public void onPostExecute(SpecialOfferResponse response) {
            super.onPostExecute(response);

            Context context = contextReference.get();
            if (context == null) {
                return;
            }

            // Only a valid response with a non-empty offerUrl counts as a successful redemption in
            // analytics.
            Analytics2.reportRedeemResult(context, errorText, response != null &&
                    response.isOfferValid() && !TextUtils.isEmpty(response.offerUrl));
            // Kept when the status is invalid but matches none of the cases below.
            int errorTextId = R.string.special_offer_error_unknown;

            // A null response or a null status falls through to the generic unknown error.
            if (response != null && response.status != null) {
                if (!response.isOfferValid()) {
                    switch (response.status) {
                        case OFFER_INVALID:
                            errorTextId = R.string.special_offer_invalid;
                            break;
                        case OFFER_EXPIRED:
                            errorTextId = R.string.special_offer_expired;
                            break;
                        case OFFER_REDEEMED:
                            errorTextId = R.string.special_offer_already_redeemed;
                            break;
                        default:
                            break;
                    }

                    showError(errorTextId);
                } else {
                    // Valid offers launch here even when offerUrl is empty, which the analytics
                    // result above counts as a failure.
                    startActivity(SpecialOfferResponse.getOfferLaunchIntent(response, context, errorText));
                    finish();
                }
            } else {
                showError(R.string.special_offer_error_unknown);
            }
        }

        /**
         * Shows the given string resource in the error view, where it stays until the next edit
         * hides it.
         */
        public final void showError(@StringRes int errorTextId) {
            errorText.setText(errorTextId);
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
