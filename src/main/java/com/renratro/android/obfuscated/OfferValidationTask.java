/*
 * Builds an OfferRequest, posts it as JSON to the account's special-offer URL through an
 * auth-token client, then logs one API analytics event with the status, message and elapsed time.
 * All the work is in doInBackground, where three outcomes set status and message: 200 with
 * "Success" and the parsed answer; the HTTP status with the error body as the result; or -1 with
 * no result. Only the application context is used off the main thread, while the activity is held
 * weakly so a closed screen can still be collected.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.SpecialOfferResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Checks a store id for a special offer with the offer service in the background, redeeming the
 * offer at the same time when asked to. The result is the service's answer, an error answer
 * included; null when the call failed without one. Subclasses handle it in onPostExecute, reaching
 * their screen through contextReference.
 */
public class OfferValidationTask extends AsyncTask<Void, Void, SpecialOfferResponse> {
    public final Logger logger = LoggerFactory.getLogger(OfferValidationTask.class);

    /**
     * Held weakly so the task does not keep a closed activity alive; get() may return null by the
     * time the result arrives.
     */
    public final WeakReference<Context> contextReference;
    public final Context appContext;
    public final String storeId;
    public final boolean redeem;

    public OfferValidationTask(Activity activity, String storeId, boolean redeem) {
        this.contextReference = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
        this.storeId = storeId;
        this.redeem = redeem;
    }

    @Override
    public SpecialOfferResponse doInBackground(Void... voids) {
        OfferRequest request = new OfferRequest();
        request.storeId = storeId;
        request.redeem = redeem;
        // The account id from the device settings fills the URL template's argument.
        String url = appContext.getString(R.string.api_special_offer_url, (String) DeviceSetting.AccountId.getValue(appContext));

        // The timing spans the request and its error handling and is reported as responseTime in
        // milliseconds.
        long startTime = System.currentTimeMillis();
        int status = 200;
        String message = "Success";
        SpecialOfferResponse response = null;
        try {
            AuthTokenHttpClient client = new AuthTokenHttpClient(appContext);
            response = client.execute("POST", url, null, client.getHeaders(appContext), request,
                    new JsonRequest<>(OfferRequest.class), new JsonResponseReader<>(SpecialOfferResponse.class));
        } catch (HttpStatusException e) {
            status = e.getStatus();
            message = e.toString();
            // The body carried by the status error is returned as the result, so callers see the
            // service's error answer.
            response = (SpecialOfferResponse) e.getBody();
        } catch (Exception e) {
            logger.error("Offer check failed: %s", e.toString());
            // -1 marks a failure that came with no HTTP status; the response stays null.
            status = -1;
            message = e.toString();
        }

        HashMap<String, String> params = new HashMap<>(6);
        params.put(ApiEvent.Keys.apiCategory.toString(), ApiEvent.ApiCategoryValues.Offer.toString());
        params.put(ApiEvent.Keys.apiName.toString(), ApiEvent.ApiNameValues.Offer.toString());
        params.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(status));
        params.put(ApiEvent.Keys.httpStatusMessage.toString(), message);
        params.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
        AnalyticsTracker.trackApiEvent(appContext, params);
        return response;
    }

    /**
     * The offer request body.
     */
    public static class OfferRequest {
        public String storeId;
        public boolean redeem;
    }
}
