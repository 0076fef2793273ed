/*
 * Supplies a valid id token for outgoing requests. It reuses the token stored in
 * UnifiedAccountSetting until that token expires, and otherwise fetches a new session from the
 * configured refresh URL. addSessionHeaders drives the flow: under a class-wide monitor and a
 * locked session file it checks the stored token, calls requestSession, stores the returned tokens
 * and account id, passes any contract update time to a registered handler, and adds the token
 * header. Any refresh failure clears the stored id token; a 401 or 403 also posts onSessionExpired
 * to the main thread and surfaces as UnifiedAccountResetException. The nested classes are the JSON
 * shapes of the refresh request and response.
 */
package com.renratro.android.lib.provisioning;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renratro.android.home.http.BasicHeader;
import com.renratro.android.lib.common.http.rest.HttpStatusException;
import com.renratro.android.lib.common.http.retry.HttpRetryStrategy;
import com.renratro.android.lib.common.util.UtcDateFormat;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.ConfigProvider;
import com.renratro.android.obfuscated.ContractUpdateHandler;
import com.renratro.android.obfuscated.CloseUtil;
import com.renratro.android.obfuscated.GsonProvider;
import com.renratro.android.obfuscated.HeaderUtil;
import com.renratro.android.obfuscated.HttpClient;
import com.renratro.android.obfuscated.HttpExchange;
import com.renratro.android.obfuscated.JsonRequest;
import com.renratro.android.obfuscated.LockedFile;
import com.renratro.android.obfuscated.NetworkUtils;
import com.renratro.android.obfuscated.ParserArgument;
import com.renratro.android.obfuscated.ServiceLocator;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class UnifiedSessionProvider {

    public static final Logger log = LoggerFactory.getLogger(UnifiedSessionProvider.class);
    /**
     * Used for the cache directory, the automatic-time check, the HTTP client and the contract
     * update handler.
     */
    public final Context context;

    public UnifiedSessionProvider(Context context) {
        this.context = context;
    }

    /**
     * Adds an X-Renratro-IdToken header to httpHeaders, refreshing the session first when the
     * stored token is empty or expired. If the refresh fails, it throws and adds no header.
     */
    public void addSessionHeaders(final List<ParserArgument> httpHeaders) throws IOException {
        // Synchronizing on the class object makes callers in this process wait for each other
        // across all instances, so only one of them can be refreshing at a time.
        synchronized (UnifiedSessionProvider.class) {
            LockedFile sessionFile = null;
            try {
                File session = new File(context.getCacheDir(), "unified_account.session");
                sessionFile = new LockedFile(session);
                // The lock is taken before the settings are read, so the read, check and store
                // steps all run while it is held; the finally block closes the file.
                sessionFile.lock();

                String idToken = (String)UnifiedAccountSetting.IdToken.getValue();
                // The expiry is an epoch-millisecond time compared with System.currentTimeMillis.
                // A cleared session stores 0, which always counts as expired.
                long idTokenExpires = (Long)UnifiedAccountSetting.IdTokenExpiration.getValue();

                // For example, a token whose expiry passed 1000 ms ago triggers a refresh, while a
                // token with a future expiry goes straight to the header step.
                if (TextUtils.isEmpty(idToken) || idTokenExpires <= System.currentTimeMillis()) {
                    // get new session if the session is empty or invalid
                    try {
                        SessionResponse response = requestSession();
                        idToken = response.idToken;
                        idTokenExpires = response.idTokenExpiration;
                        // The refreshed token gets the same check, so a token whose expiry already
                        // looks past on this device's clock is rejected instead of stored.
                        if (TextUtils.isEmpty(idToken) ||
                                idTokenExpires <= System.currentTimeMillis()) {
                            // neither the previous nor the new one is valid
                            StringBuilder builder = new StringBuilder();
                            builder.append("Session is invalid or has expired.");
                            // If automatic network time is disabled, the message gets a hint,
                            // because a manually set clock can make a fresh token look expired.
                            boolean automaticNetworkTimeRequired = !NetworkUtils.isAutomaticTimeEnabled(context);
                            if (automaticNetworkTimeRequired) {
                                builder.append(" Possible reason: Automatic-Network-Time has been disabled.");
                                builder.append(" The current device time might be manually set.");
                            }
                            // The catch below also catches this exception: it clears the stored
                            // token and rethrows this exception unchanged.
                            throw new IllegalStateException(builder.toString());
                        } else {
                            // Both token pairs and the account id are stored only after the new id
                            // token has passed the validity check.
                            UnifiedAccountSetting.IdToken.setValue(response.idToken);
                            UnifiedAccountSetting.IdTokenExpiration.setValue(response.idTokenExpiration);
                            UnifiedAccountSetting.RefreshToken.setValue(response.refreshToken);
                            UnifiedAccountSetting.RefreshTokenExpiration
                                    .setValue(response.refreshTokenExpiration);
                            UnifiedAccountSetting.AccountId.setValue(response.account.accountId);
                            // A failure while handling the contract update is only logged, so the
                            // refreshed session is still used.
                            try {
                                handleContractUpdate(response);
                            } catch (Exception e) {
                                log.error("Unable to handle contract update", e);
                            }
                        }
                    } catch (Exception e) {
                        // invalidate the current session
                        UnifiedAccountSetting.IdToken.setValue(null);
                        // An expiry of 0 makes the next call refresh again.
                        UnifiedAccountSetting.IdTokenExpiration.setValue(0L);

                        // Only HTTP status failures are inspected here; every other exception,
                        // including the invalid-session one above, is rethrown unchanged.
                        if (e instanceof HttpStatusException) {
                            HttpStatusException httpEx = (HttpStatusException)e;
                            int status = httpEx.getStatus();
                            // requestSession rethrows status errors with a parsed SessionResponse
                            // as the body, and this cast depends on that.
                            SessionResponse body = (SessionResponse)httpEx.getBody();
                            if (status == HttpURLConnection.HTTP_UNAUTHORIZED
                                    || status == HttpURLConnection.HTTP_FORBIDDEN) {
                                // onSessionExpired is posted to the main looper, so an override
                                // runs later on the main thread, after this method has already
                                // thrown.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {
                                        onSessionExpired();
                                    }
                                });

                                // let the caller know
                                throw new UnifiedAccountResetException(status, body);
                            }
                        }
                        // Any status other than 401 or 403 reaches the caller as the original
                        // HttpStatusException.
                        throw e;
                    }
                }

                // Reached with either the still-valid stored token or the newly validated one.
                HeaderUtil.addHeader(httpHeaders, new BasicHeader("X-Renratro-IdToken", idToken));
            } finally {
                // Closes the session file on every path, including the ones that throw above.
                CloseUtil.closeQuietly(sessionFile);
            }
        }
    }

    /**
     * Clears only the id token and its expiry; the refresh token stays, so the next
     * addSessionHeaders call uses it to request a new session.
     */
    public void clearSession() throws IOException {
        // invalidate the current session
        UnifiedAccountSetting.IdToken.setValue(null);
        UnifiedAccountSetting.IdTokenExpiration.setValue(0L);
    }

    /**
     * Hook posted to the main thread after a 401 or 403 refresh response; subclasses can override
     * it.
     */
    public void onSessionExpired() {
        // do nothing
    }

    /**
     * Calls the refresh endpoint and returns the new session. The request carries the API key,
     * carrier id, app name and stored refresh token as headers, and a body naming the stored
     * account, customer, asset and application ids. Tokens and expiries come from the response
     * headers; errors and account data come from the JSON body.
     */
    public final SessionResponse requestSession() throws IOException {
        List<ParserArgument> httpHeaders = new ArrayList<>();
        // Each ConfigProvider lookup yields null when its key is missing.
        httpHeaders.add(
                new BasicHeader("X-Renratro-ApiKey", ConfigProvider.getInstance()
                        .get("UnifiedApiKey", String.class, null)));
        httpHeaders.add(
                new BasicHeader("X-Renratro-CarrierId", ConfigProvider.getInstance()
                        .get("UnifiedCarrierId", String.class, null)));
        httpHeaders.add(
                new BasicHeader("X-Renratro-AppName", ConfigProvider.getInstance().get("UnifiedAppName", String.class,
                        null)));
        httpHeaders.add(new BasicHeader("X-Renratro-RefreshToken",
                (String)UnifiedAccountSetting.RefreshToken.getValue()));

        // Builds the nested chain of account, customer, asset and application, which Gson writes
        // as nested JSON objects.
        Application application = new Application();
        application.applicationId = (String)UnifiedAccountSetting.ApplicationId.getValue();

        Asset asset = new Asset();
        asset.assetId = (String)UnifiedAccountSetting.AssetId.getValue();
        asset.application = application;

        Customer customer = new Customer();
        customer.customerId = (String)UnifiedAccountSetting.CustomerId.getValue();
        customer.asset = asset;

        Account account = new Account();
        account.accountId = (String)UnifiedAccountSetting.AccountId.getValue();
        account.customer = customer;

        AuthenticateRequest request = new AuthenticateRequest();
        request.account = account;

        // The JsonRequest is given the body class and a Gson instance to serialize the request.
        JsonRequest jsonRequest = new JsonRequest<>();
        jsonRequest.type = AuthenticateRequest.class;
        jsonRequest.gson = GsonProvider.getInstance().create();

        String url = ConfigProvider.getInstance()
                .get("UnifiedAuthenticateRefreshUrl", String.class, null);

        HttpExchange httpExchange = new HttpExchange();
        // Retries use exponential backoff from a 5000 ms initial delay with 0.25 jitter;
        // HttpRetryStrategy decides the actual delays and the retry count.
        HttpRetryStrategy.Builder retryBuilder = new HttpRetryStrategy.Builder();
        retryBuilder.setExponentialBackoff(true);
        retryBuilder.setInitialDelay(5000L);
        retryBuilder.setJitter(0.25D);
        httpExchange.retryStrategy = retryBuilder.build();

        try {
            HttpClient client = new HttpClient(context);
            HttpExchange.HttpResponse httpResponse = client
                    .execute(url, null, httpHeaders, request, jsonRequest, httpExchange);

            // The two expiry headers are parsed as dates and turned into epoch milliseconds with
            // getTime.
            UtcDateFormat x509Format = new UtcDateFormat();
            String idToken = HeaderUtil.getHeader(httpResponse.headers, "X-Renratro-IdToken");
            long idTokenExpiration = x509Format
                    .parse(HeaderUtil.getHeader(httpResponse.headers, "X-Renratro-IdTokenExpires"))
                    .getTime();
            String refreshToken = HeaderUtil.getHeader(httpResponse.headers, "X-Renratro-RefreshToken");
            long refreshTokenExpiration = x509Format
                    .parse(HeaderUtil.getHeader(httpResponse.headers, "X-Renratro-RefreshTokenExpires"))
                    .getTime();

            // The JSON body supplies errors and account; the four token fields are then
            // overwritten from the headers, so any body values for them are discarded.
            SessionResponse sessionResponse = parseSessionResponse(httpResponse);
            sessionResponse.idToken = idToken;
            sessionResponse.idTokenExpiration = idTokenExpiration;
            sessionResponse.refreshToken = refreshToken;
            sessionResponse.refreshTokenExpiration = refreshTokenExpiration;
            return sessionResponse;
        } catch (HttpStatusException e) {
            // For a status error, the exception body is the raw HTTP response. It is parsed and
            // rethrown as a new HttpStatusException that carries the SessionResponse, which
            // addSessionHeaders casts back.
            HttpExchange.HttpResponse httpResponse = (HttpExchange.HttpResponse)e.getBody();
            SessionResponse response = parseSessionResponse(httpResponse);
            throw new HttpStatusException(httpResponse.statusCode, response);
        }
    }

    /**
     * Passes the contract's updatedTime to the handler registered as
     * UnifiedAccountContractHandler, and returns quietly if the account, contract, handler or time
     * is missing.
     */
    public final void handleContractUpdate(SessionResponse response) {
        if (response.account == null) {
            return;
        }

        SessionResponse.Contract contract = response.account.contract;
        if (contract == null) {
            return;
        }

        ServiceLocator serviceLocator = ServiceLocator.getInstance();
        ContractUpdateHandler updateHandler = (ContractUpdateHandler)serviceLocator
                .get("UnifiedAccountContractHandler");
        if (updateHandler == null) {
            return;
        }

        if (!TextUtils.isEmpty(contract.updatedTime)) {
            updateHandler.handleUpdate(context, contract.updatedTime);
        }
    }

    /**
     * Decodes the response bytes with the platform default charset and maps the JSON onto
     * SessionResponse using a new Gson from GsonProvider.
     */
    public final SessionResponse parseSessionResponse(HttpExchange.HttpResponse httpResponse) {
        String json = new String(httpResponse.content);
        Gson gson = GsonProvider.getInstance().create();
        return gson.fromJson(json, SessionResponse.class);
    }

    /**
     * Refresh request body; requestSession fills in only the nested ids.
     */
    public static final class AuthenticateRequest implements Serializable {
        public static final long serialVersionUID = -3435378661709073076L;

        public Account account;
    }

    /**
     * Request-side account: the stored account id and its customer.
     */
    public static class Account implements Serializable {
        public static final long serialVersionUID = 2403189159850672078L;

        public String accountId;

        public Customer customer;
    }

    /**
     * Request-side customer: the stored customer id and its asset.
     */
    public static class Customer implements Serializable {
        public static final long serialVersionUID = 5386651616656890582L;

        public String customerId;

        public Asset asset;
    }

    /**
     * Request-side asset: the stored asset id and its application.
     */
    public static class Asset implements Serializable {
        public static final long serialVersionUID = -2247200104530752802L;

        public String assetId;

        public Application application;
    }

    public static class Application implements Serializable {
        public static final long serialVersionUID = -6501355566423705989L;

        public String applicationId;
    }

    /**
     * Refresh result. errors and account come from the JSON body, and requestSession fills the
     * four token fields from the response headers; both expirations are epoch milliseconds.
     */
    public static final class SessionResponse implements Serializable {
        public static final long serialVersionUID = -3574090806947028861L;

        public UnifiedRestClient$Error[] errors;

        public Account account;

        public String idToken;
        public long idTokenExpiration;
        public String refreshToken;
        public long refreshTokenExpiration;

        /**
         * The account as returned by the refresh call, separate from the request-side Account; its
         * contract may be absent.
         */
        public static class Account implements Serializable {
            public static final long serialVersionUID = -130566357199013294L;

            public String accountId;

            public Contract contract;
        }

        public static final class Contract implements Serializable {
            public static final long serialVersionUID = -3312047013260803937L;

            /**
             * handleContractUpdate calls the handler only when this value is non-empty.
             */
            public String updatedTime;
        }
    }
}
