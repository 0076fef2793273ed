/*
 * Sends a provisioning request built from stored device settings, app details and the caller's
 * params, on the AsyncTask background thread. doInBackground builds the request, adds API key,
 * carrier and access-token headers, and posts it through BaseHttpClient with JSON writing and
 * reading. A success reply goes to storeAccount, which writes the ids and setup flags into
 * DeviceSetting and FileSyncSetting. createGson supplies the reader that maps the reply's status
 * field.
 */
package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.renratro.android.home.account.model.ProvisionRequest;
import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.account.model.ProvisionResponse;
import com.renratro.android.home.http.BasicHeader;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provisions this device on the signed-in account in the background. A reply whose status is a
 * success stores the account and device ids and marks setup as completed. The result is null when
 * the call fails; an error reply is returned as it came.
 */
public class ProvisionTask extends AsyncTask<Void, Void, ProvisionResponse> {
    public final Logger logger = LoggerFactory.getLogger(ProvisionTask.class);

    public final Context context;
    public final ProvisionTaskParams params;
    /**
     * requestType also picks the URL through its urlResId and names the call in log lines.
     */
    public final ProvisionRequestType requestType;

    public ProvisionTask(Context context, ProvisionTaskParams params, ProvisionRequestType requestType) {
        // Only the application context is kept, so the running task holds no reference to a
        // short-lived caller context such as an Activity.
        this.context = context.getApplicationContext();
        this.params = params;
        this.requestType = requestType;
    }

    @Override
    public ProvisionResponse doInBackground(Void... voids) {
        ProvisionRequest request = buildRequest();
        List<ParserArgument> headers = new ArrayList<>();
        headers.add(new BasicHeader("ApiKey", context.getString(R.string.api_key)));
        headers.add(new BasicHeader("CarrierId", context.getString(R.string.carrier_id)));
        // The Authorization header is the stored access token as it is, read from DeviceSetting
        // when the task runs.
        headers.add(new BasicHeader("Authorization", (String) DeviceSetting.RenratroIdAccessToken.getValue(context)));

        ProvisionResponse response;
        try {
            response = new BaseHttpClient(context).execute("POST", context.getString(requestType.urlResId), null, headers,
                    request, new JsonRequest<>(ProvisionRequest.class), new JsonResponseReader<>(ProvisionResponse.class, createGson()));
        } catch (com.renratro.android.home.rest.HttpStatusException e) {
            // An HTTP error status does not give a null result: the body parsed from the error
            // reply is returned, so the caller can read its status.
            logger.error("%s failed with status %d", requestType, e.getStatus());
            return (ProvisionResponse) e.getBody();
        } catch (Exception e) {
            // Any other exception yields null, and no settings are written.
            logger.error("%s failed: %s", requestType, e.toString());
            return null;
        }
        // Settings change only for a reply whose status is non-null and not an error; in every
        // case the reply itself is returned unchanged.
        if (response != null && response.status != null && !response.status.isError()) {
            storeAccount(response);
        }
        return response;
    }

    /**
     * params.emailId carries what the caller signs in with (the ID access token), sent as the code.
     */
    public final ProvisionRequest buildRequest() {
        ProvisionRequest.Device.ApplicationDetails details = new ProvisionRequest.Device.ApplicationDetails();
        details.appType = context.getString(R.string.app_name);
        details.appVersion = AppVersions.getVersionName(context);
        details.deviceOsType = "Android";

        ProvisionRequest.Device device = new ProvisionRequest.Device();
        device.duid = DeviceIds.getDuid(context);
        device.displayName = Build.MODEL;
        // hardwareId joins manufacturer and model with a space, while displayName is the model
        // alone.
        device.hardwareId = Build.MANUFACTURER + " " + Build.MODEL;
        device.applicationDetails = details;

        ProvisionRequest request = new ProvisionRequest();
        request.user = (String) DeviceSetting.EmailAddress.getValue(context);
        request.code = params.emailId;
        request.mdn = params.mdn;
        request.locale = Locale.getDefault().toString();
        request.carrierId = context.getString(R.string.carrier_id);
        request.uniqueId = (String) DeviceSetting.DeviceUniqueId.getValue(context);
        // The request always describes exactly one device: this one.
        request.devices = new ProvisionRequest.Device[] {device};
        return request;
    }

    public final void storeAccount(ProvisionResponse response) {
        DeviceSetting.AccountId.setValue(context, response.accountId);
        DeviceSetting.DeviceId.setValue(context, response.deviceId);
        DeviceSetting.UniversalId.setValue(context, response.universalId);
        DeviceSetting.DevicePasswordGuid.setValue(context, response.devicePasswordGuid);
        DeviceSetting.ExternalReferenceId.setValue(context, response.externalReferenceId);
        // Stores the text "New" only when the status is the NewUser type; every other success
        // status stores "Existing".
        DeviceSetting.NewUser.setValue(context,
                response.status == ProvisionResponse.Status.Type.NewUser ? "New" : "Existing");
        // Seconds since the epoch; integer division drops the milliseconds, so 5999 ms becomes 5.
        DeviceSetting.ProvisionSuccessTime.setValue(context, System.currentTimeMillis() / 1000L);
        FileSyncSetting.StorageDisplayName.setValue(context, response.storageDisplayName);
        DeviceSetting.UserAuthenticated.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        DeviceSetting.SetupCompleted.setValue(context, true);
        // Pending tracked events are dispatched last, after every account setting above has been
        // written.
        EventTracker.dispatchPendingEvents(context);
    }

    /**
     * The status arrives as the text of a Status.Type value; any other text is kept as Unhandled.
     */
    public static Gson createGson() {
        JsonDeserializer<ProvisionResponse.Status> statusReader = (json, type, ctx) -> {
            JsonPrimitive value = json.getAsJsonPrimitive();
            // A numeric status becomes Unhandled carrying that number and no text, before any name
            // is compared.
            if (value.isNumber()) {
                return new ProvisionResponse.Status.Unhandled(value.getAsInt(), null);
            }
            for (ProvisionResponse.Status.Type status : ProvisionResponse.Status.Type.values()) {
                // Matching is exact and case-sensitive against each Type's getValue text, and the
                // first match in declaration order wins.
                if (status.getValue().equals(value.getAsString())) {
                    return status;
                }
            }
            return new ProvisionResponse.Status.Unhandled(0, value.getAsString());
        };
        return new GsonBuilder().registerTypeAdapter(ProvisionResponse.Status.class, statusReader).create();
    }

    /**
     * What the caller provisions with: emailId (callers pass the ID access token) and the phone
     * number, empty when none is stored.
     */
    public static class ProvisionTaskParams {
        public String emailId;
        public String mdn;
    }
}
