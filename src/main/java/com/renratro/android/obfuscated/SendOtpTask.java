/*
 * Background task that requests a one-time passcode for an email address or phone number and, on
 * success, opens the passcode entry screen. doInBackground picks the request field by whether the
 * contact contains "@", sends it and stores any returned transaction id; onPostExecute then runs
 * on the main thread and either starts the entry activity with the send type and edit-email flag
 * or hands the response to the callback. The context is held weakly, so both steps stop without
 * effect once it has been collected.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.rest.model.RenratroIdSendOtpRequest;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.RenratroIdEnterOtpActivity;

import java.lang.ref.WeakReference;

public class SendOtpTask extends AsyncTask<Void, Void, RenratroIdCallResponse> {

    public final Logger log = LoggerFactory.getLogger(SendOtpTask.class);
    public final WeakReference<Context> contextRef;
    public final String contact;
    public boolean editEmail;
    public ResponseCallback callback;
    /**
     * Set in doInBackground and read in onPostExecute, so it holds a value only once the
     * background step got past the context check.
     */
    public String sendType;

    public SendOtpTask(@NonNull Context context, @NonNull String contact, boolean editEmail, ResponseCallback callback) {
        this.contextRef = new WeakReference<>(context);
        this.contact = contact;
        this.editEmail = editEmail;
        this.callback = callback;
    }

    @Override
    public RenratroIdCallResponse doInBackground(Void... voids) {
        Context context = contextRef.get();

        if (null == context) {
            // since we don't have context, can't send OTP
            return null;
        }

        // construct OTP send request based on if we have an email or phone #
        RenratroIdSendOtpRequest sendOtpRequest = new RenratroIdSendOtpRequest();
        // Any contact containing @ counts as email, for example "a@b"; anything else, such as a
        // digits-only string, goes as mdn.
        if (contact.contains("@")) {
            sendType = "email";
            sendOtpRequest.email = contact;
        } else {
            sendType = "mdn";
            sendOtpRequest.mdn = contact;

            if (FeatureFlags.isEnabled(context, 2131034124)) {
                sendOtpRequest.appHash = context.getString(R.string.app_hash);
            }
        }

        RenratroIdCallResponse response = null;
        try {
            // Any exception is logged and swallowed, so a failed call returns null and reaches the
            // callback in onPostExecute.
            response = new RenratroIdClient(context).sendRequest(sendOtpRequest, RenratroIdRequestType.SendOTP);
            if (null != response.transactionId) {
                DeviceSetting.TransactionId.setValue(context, response.transactionId);
            }
        } catch (Exception e) {
            log.error("[RenratroIdSendOtpAsyncTask] Exception = " + e);
        }

        return response;
    }

    @Override
    public void onPostExecute(RenratroIdCallResponse response) {
        super.onPostExecute(response);

        Context context = contextRef.get();
        if (null == context) {
            // abort since we have lost context...
            return;
        }

        // The callback runs only when the response is null or has no transaction id; a successful
        // send opens the activity and never calls it.
        if (null != response && null != response.transactionId) {
            // proceed to the OTP entry activity
            Intent intent = new Intent(context, RenratroIdEnterOtpActivity.class);
            intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.SendOtpType", sendType);
            intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.EditEmail", editEmail);
            context.startActivity(intent);
            return;
        }

        if (null != callback) {
            callback.onResponse(response);
        }
    }

    public interface ResponseCallback {
        void onResponse(RenratroIdCallResponse response);
    }
}
