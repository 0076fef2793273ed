/*
 * Fetches the experts promo list for a product and parses the JSON body into an ExpertsPromo
 * array. The URL comes from a string resource template filled with the account id and product id.
 * Requests carry the base client headers plus a category filter and the device unique id. On any
 * failure an API analytics event with status and elapsed time is logged, then the same exception
 * is rethrown.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.http.BasicHeader;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExpertsPromo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class ExpertsPromoApi extends AuthTokenHttpClient {
    public ExpertsPromoApi(Context context) {
        super(context);
    }

    public ExpertsPromo[] fetchExpertsPromos(String productID, String catId)
            throws IOException {
        Object accountId = DeviceSetting.AccountId.getValue(mContext);
        String url = mContext.getString(R.string.experts_promos_api, accountId, productID);
        JsonResponseReader<ExpertsPromo[]> expertsPromoResponseHandler = new JsonResponseReader<>(ExpertsPromo[].class);
        // The start time is taken before the headers are built, so the logged response time
        // includes header setup as well as the request.
        long startTime = System.currentTimeMillis();
        try {
            // The returned list must accept add(), since two headers are appended to it.
            List headers = getHeaders(mContext);
            headers.add(new BasicHeader("FilterBy", catId));
            // The cast expects the setting to hold a String; any other type throws
            // ClassCastException, which the catch logs and rethrows.
            headers.add(new BasicHeader("uniqueId", (String) DeviceSetting.DeviceUniqueId.getValue(mContext)));
            return get(url, null, headers, expertsPromoResponseHandler);
        } catch (Exception e) {
            logExceptionEvent(e, startTime, ApiEvent.ApiCategoryValues.Offer, ApiEvent.ApiNameValues.GetExpertPromos);
            // This compiles under the IOException clause because Java's precise rethrow knows the
            // try block throws only IOException or unchecked exceptions.
            throw e;
        }
    }

    public final void logExceptionEvent(
            Exception exception, long startTime, ApiEvent.ApiCategoryValues category, ApiEvent.ApiNameValues apiName) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put(ApiEvent.Keys.apiCategory.toString(), category.toString());
        params.put(ApiEvent.Keys.apiName.toString(), apiName.toString());
        // A failure other than an HTTP status, such as a connection error, logs -1. An
        // HttpStatusException with status 404 logs "404".
        int statusCode = (exception instanceof HttpStatusException) ? ((HttpStatusException) exception).getStatus() : -1;
        params.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(statusCode));
        params.put(ApiEvent.Keys.httpStatusMessage.toString(), exception.toString());

        // Elapsed milliseconds from startTime to now. For example, a start at 1000 and a failure
        // at 1350 logs "350".
        long responseTime = System.currentTimeMillis() - startTime;
        params.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(responseTime));
        AnalyticsTracker.trackApiEvent(mContext, params);
    }
}
