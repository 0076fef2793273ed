/*
 * Exchanges a refresh token for new tokens on a background thread, stores them, and records an
 * analytics event for the call; on the main thread it then hands the result to a callback and
 * optionally provisions the account. doInBackground makes the network call, stores the tokens and
 * returns the response or null, and onPostExecute consumes that value. The context is held weakly,
 * so a task that outlives its screen skips the work that needs it.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.common.event.models.ApiEvent.ApiCategoryValues;
import com.renratro.android.home.common.event.models.ApiEvent.ApiNameValues;
import com.renratro.android.home.common.event.models.ApiEvent.Keys;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.rest.model.RenratroIdRefreshTokenRequest;
import com.renratro.android.home.rest.model.RenratroIdTokenRefresh;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RenratroIdRefreshTokenTask extends AsyncTask<Void, Void, RenratroIdCallResponse> {

    public final Logger log = LoggerFactory.getLogger(RenratroIdRefreshTokenTask.class);

    /**
     * The reference is weak so the task does not keep the context alive; once the context is
     * cleared, no request is made.
     */
    public final WeakReference<Context> contextRef;
    public final String refreshToken;
    public final boolean provision;
    public final RefreshCallback callback;

    public RenratroIdRefreshTokenTask(@NonNull Context context, @NonNull String refreshToken, boolean provision, RefreshCallback callback) {
        contextRef = new WeakReference<>(context);
        this.refreshToken = refreshToken;
        this.provision = provision;
        this.callback = callback;
        log.debug("RenratroIdRefreshTokenAsyncTask");
    }

    @Override
    public RenratroIdCallResponse doInBackground(Void... params) {
        Context context = contextRef.get();
        // A collected context means no request and a null result, which the callback still
        // receives.
        if(context == null) {
            return null;
        }
        RenratroIdCallResponse tokenResponse = null;
        RenratroIdRefreshTokenRequest tokenRequest = new RenratroIdRefreshTokenRequest();
        tokenRequest.refreshToken = refreshToken;

        // The reported response time is measured from here, so it covers client creation as well
        // as the request.
        long startTime = System.currentTimeMillis();

        try {
            RenratroIdClient restClient = new RenratroIdClient(context);
            tokenResponse = restClient.sendRequest(tokenRequest, RenratroIdRequestType.RefreshToken);
            HashMap<String, String> eventData = new HashMap<>(6);
            // Status 200 is recorded whenever sendRequest returns without throwing, even if the
            // response is null or has no access token.
            eventData.put(Keys.httpStatusCode.toString(), "200");
            eventData.put(Keys.httpStatusMessage.toString(), "Success");
            eventData.put(Keys.apiName.toString(), RenratroIdRequestType.RefreshToken.toString());
            eventData.put(Keys.apiCategory.toString(), ApiCategoryValues.Account.toString());
            eventData.put(Keys.accountType.toString(), ApiNameValues.Renratro.toString());
            eventData.put(Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
            AnalyticsTracker.trackApiEvent(context, eventData);

            // Stored settings change only when an access token came back; all three tokens are
            // then overwritten together and the expired flag is cleared.
            if(tokenResponse != null && tokenResponse.access_token != null) {
                DeviceSetting.RenratroIdAccessToken.setValue(context, tokenResponse.access_token);
                DeviceSetting.RenratroIdRefreshToken.setValue(context, tokenResponse.refresh_token);
                DeviceSetting.RenratroIdIdToken.setValue(context, tokenResponse.id_token);
                DeviceSetting.RenratroIdRefreshTokenExpired.setValue(context, false);
                TokenUtils.saveAccessTokenExpiration(context, tokenResponse.access_token);
                log.debug("accessTone != null Persist all the info");
            }
        } catch (Exception e) {
            // Any exception, HTTP or not, lands here and is reported under the same analytics keys
            // as a success.
            log.error("Error refreshing Token " + e.getMessage());

            HashMap<String, String> eventData = new HashMap<>(6);

            String errorMessageWithStatus;
            // -1 stands for failures that are not an HttpStatusException.
            int status = -1;
            if (e instanceof HttpStatusException) {
                status = ((HttpStatusException)e).getStatus();
            }

            errorMessageWithStatus = e.toString();

            if (e instanceof HttpStatusException) {
                HttpStatusException exception = (HttpStatusException)e;
                // When the server returned an error body, its error and description replace the
                // exception text in the recorded message.
                RenratroIdTokenRefresh errorBody = (RenratroIdTokenRefresh)exception.getBody();
                if(errorBody != null) {
                    log.debug("RenratroIdTokenRefresh " + exception.getStatus() + errorBody.error_description + errorBody.error);
                    errorMessageWithStatus = errorBody.error + " " +
                            errorBody.error_description + " :RenratroIdRestClient";
                }
            }


            eventData.put(Keys.httpStatusCode.toString(), String.valueOf(status));
            eventData.put(Keys.httpStatusMessage.toString(), errorMessageWithStatus);
            eventData.put(Keys.apiName.toString(), RenratroIdRequestType.RefreshToken.toString());
            eventData.put(Keys.apiCategory.toString(), ApiCategoryValues.Account.toString());
            eventData.put(Keys.accountType.toString(), ApiNameValues.Renratro.toString());
            eventData.put(Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
            AnalyticsTracker.trackApiEvent(context, eventData);

        }
        // Null after a request failure; if the failure came after the response arrived, such as
        // while storing tokens, the response is still returned.
        return tokenResponse;
    }

    @Override
    public void onPostExecute(RenratroIdCallResponse tokenResponse) {
        super.onPostExecute(tokenResponse);

        Context context = contextRef.get();
        // The callback runs even when the context is gone, and receives a null response on
        // failure.
        if (callback != null) {
            callback.onResult(tokenResponse);
        }
        if(context != null) {
            // Provisioning needs the provision flag, a live context and a non-null response.
            if(provision && tokenResponse != null)
                AccountSetupHelper.provisionAccount(context, tokenResponse.accessToken, ProvisionRequestType.Provision, null);
        }
    }

    public interface RefreshCallback {
        void onResult(RenratroIdCallResponse response);
    }
}
