package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.http.BasicHeader;
import com.renratro.android.home.rest.model.RenratroIdTokenRefresh;
import com.renratro.android.mediabackup.vault.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * REST client of the ID sign-in service: sends a one-time code, checks it, and refreshes tokens.
 * Each call posts the request as JSON to the URL of its request type. An error status throws
 * HttpStatusException whose body is the parsed error reply: a RenratroIdTokenRefresh for token
 * refreshes, a RenratroIdCallResponse for the others.
 */
public class RenratroIdClient extends BaseHttpClient {

    public final Gson gson;

    public RenratroIdClient(Context context) {
        super(context);
        // The status arrives as the text of a Status.Type value; any other text is kept as
        // Unhandled.
        JsonDeserializer<RenratroIdCallResponse.Status> statusReader = (json, type, ctx) -> {
            JsonPrimitive value = json.getAsJsonPrimitive();
            if (value.isNumber()) {
                return new RenratroIdCallResponse.Status.Unhandled(value.getAsInt(), null);
            }
            for (RenratroIdCallResponse.Status.Type status : RenratroIdCallResponse.Status.Type.values()) {
                if (status.getValue().equals(value.getAsString())) {
                    return status;
                }
            }
            return new RenratroIdCallResponse.Status.Unhandled(0, value.getAsString());
        };
        gson = new GsonBuilder().registerTypeAdapter(RenratroIdCallResponse.Status.class, statusReader).create();
    }

    @SuppressWarnings("unchecked")
    public RenratroIdCallResponse sendRequest(Object request, RenratroIdRequestType requestType) throws IOException {
        List<ParserArgument> headers = new ArrayList<>();
        headers.add(new BasicHeader("ApiKey", mContext.getString(R.string.api_key)));
        headers.add(new BasicHeader("CarrierId", mContext.getString(R.string.carrier_id)));
        headers.add(new BasicHeader("Locale", Locale.getDefault().toString()));

        final Class<Object> errorType = (Class<Object>) (requestType == RenratroIdRequestType.RefreshToken
                ? RenratroIdTokenRefresh.class : RenratroIdCallResponse.class);
        ResponseHandler<Object> responseReader = (responseCode, responseHeaders, is) ->
                new JsonResponseReader<>(responseCode < 300 ? (Class<Object>) (Class<?>) RenratroIdCallResponse.class : errorType, gson)
                        .parse(responseCode, responseHeaders, is);
        JsonRequest<Object> requestWriter = new JsonRequest<>((Class<Object>) request.getClass());
        requestWriter.gson = gson;
        return (RenratroIdCallResponse) execute("POST", mContext.getString(getUrlResId(requestType)), null, headers,
                request, requestWriter, responseReader);
    }

    private static int getUrlResId(RenratroIdRequestType requestType) {
        switch (requestType) {
            case SendOTP:
                return R.string.api_renratro_id_send_otp_url;
            case VerifyOTP:
                return R.string.api_renratro_id_verify_otp_url;
            default:
                return R.string.api_asurionid_refreshtoken_url;
        }
    }
}
