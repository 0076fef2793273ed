/*
 * Attaches an Authorization header to each request sent through execute, and retries once with a
 * new token when the server answers 401 or 403. There are two token schemes. When
 * AuthFeatures.isRenratroIdJwtEnabled is on, an access token kept in DeviceSetting is reused, or
 * renewed through the optional SSO refresher and then a refresh-token POST. Otherwise an AuthToken
 * is checked against the stored device and account ids, and is renewed by posting the device
 * credentials, or through the IdTokenRefresher when mUseCognito is set. Both refresh paths hold
 * the static sLock, and the AuthToken path shares its result through the static sCachedToken.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.http.BasicHeader;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.rest.model.RenratroIdRefreshTokenRequest;
import com.renratro.android.home.rest.model.RenratroIdTokenRefresh;
import com.renratro.android.home.rest.model.AuthToken;
import com.renratro.android.home.rest.model.AuthTokenRequest;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.util.AnalyticEvent;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AuthTokenHttpClient extends BaseHttpClient
{
  /**
   * Static monitor held by both refresh methods, so only one token renewal runs at a time across
   * every instance in the process.
   */
  public static final Object sLock;
  /**
   * Last AuthToken accepted on the non-JWT path, read by execute on each call. It is volatile so
   * that a token stored under sLock is seen by threads that read it without the lock. It is set to
   * null when the mUseCognito check finds the id token invalid.
   */
  public static volatile AuthToken sCachedToken = null;
  public boolean mUseCognito;
  /**
   * Built reflectively in the constructor when mUseCognito is set; it stays null if construction
   * fails.
   */
  public IdTokenRefresher mAuthTokenRefresh;
  public boolean mUseRenratroIdSSO;
  /**
   * Built reflectively in the constructor when mUseRenratroIdSSO is set; it stays null if
   * construction fails.
   */
  public RenratroIdSSOTokenRefresher mRenratroIdSSOTokenRefresh;
  public final Logger mLogger = LoggerFactory.getLogger(AuthTokenHttpClient.class);

  static
  {
    sLock = new Object();
  }

  public AuthTokenHttpClient(Context context)
  {
    super(context);

    this.mUseCognito = AuthFeatures.isCognitoEnabled(context);

    if (this.mUseCognito)
    {
      // The class comes from ActivityRouter, and its first public constructor is called with the
      // context. Any exception from the lookup, the cast or the construction is only logged.
      Class clazz = ActivityRouter.getInstance().getActivityClass(ClassKeys.id_token_fresher);
      try
      {
        Constructor constructor = clazz.getConstructors()[0];
        IdTokenRefresher idTokenRefresher = (IdTokenRefresher)constructor.newInstance(new Object[] { context });
        this.mAuthTokenRefresh = idTokenRefresher;
      }
      catch (Exception e)
      {
        this.mLogger.error("IdToken refresher not constructed.");
      }
    }

    this.mUseRenratroIdSSO = AuthFeatures.isRenratroIdSsoEnabled(context);
    if (this.mUseRenratroIdSSO) {
      Class clazz = ActivityRouter.getInstance().getActivityClass(ClassKeys.asurionid_sso_token_refresh);
      try
      {
        Constructor constructor = clazz.getConstructors()[0];
        RenratroIdSSOTokenRefresher idTokenRefresher = (RenratroIdSSOTokenRefresher)constructor.newInstance(new Object[] { context });
        this.mRenratroIdSSOTokenRefresh = idTokenRefresher;
      }
      catch (Exception e)
      {
        this.mLogger.error("RenratroIdSSOToken refresh not constructed.");
      }
    }
  }

  /**
   * In this class it returns true for every url, so execute always takes the authorized path and
   * its setup check applies to each request.
   */
  public boolean requiresAuthorization(String url)
  {
    return true;
  }

  /**
   * The header value is the token string as passed, with no scheme prefix, and the api argument is
   * not used. Callers remove any existing Authorization header first, so the list holds only one.
   */
  private void addAuthorization(String api, List<ParserArgument> arguments, String authToken)
  {
    arguments.add(new BasicHeader("Authorization", authToken));
  }

  /**
   * Returns false only for a null token. For any other value the result comes from
   * TokenUtils.isAccessTokenValid for the context, not from the string passed in.
   */
  private boolean validateRenratroIdAccessToken(@NonNull String accessToken)
  {
    if(accessToken == null)
    {
      return false;
    }
    if(TokenUtils.isAccessTokenValid(this.mContext))
    {
      return true;
    }
    return false;
  }

  /**
   * Returns the token if it may still be used, else null, and stores an accepted token in
   * sCachedToken. With mUseCognito, only TokenUtils.isIdTokenValid decides, and a failed check
   * also clears the cache. Otherwise the token is rejected when expirationTime, in epoch
   * milliseconds, is before now (a token that expired 1 ms ago fails). It is also rejected when a
   * non-null duid, accountId or deviceId differs from the stored value, ignoring case; a null
   * field skips its check.
   */
  private AuthToken validateAuthToken(AuthToken authToken)
  {
    if (authToken == null) {
      return null;
    }
    if (this.mUseCognito) {
      if (!TokenUtils.isIdTokenValid(this.mContext))
      {
        authToken = null;
      }
      sCachedToken = authToken;
    }
    else {
      if (authToken.expirationTime < System.currentTimeMillis()) {
        return null;
      }
      String deviceId = DeviceIds.getDuid(this.mContext);
      if ((authToken.duid != null) && (!authToken.duid.equalsIgnoreCase(deviceId)))
      {
        return null;
      }
      String accountId = (String)DeviceSetting.AccountId.getValue(this.mContext);

      if ((authToken.accountId != null) && (!authToken.accountId.equalsIgnoreCase(accountId)))
      {
        return null;
      }
      String customerId = (String)DeviceSetting.DeviceId.getValue(this.mContext);

      if ((authToken.deviceId != null) && (!authToken.deviceId.equalsIgnoreCase(customerId)))
      {
        return null;
      }
      sCachedToken = authToken;
    }
    return authToken;
  }

  @Override
  public <TReq, TRes> TRes execute(String method, String url, String contentType, List<ParserArgument> arguments, TReq request, StreamWriter<TReq> writer, ResponseHandler<TRes> responseHandler)
    throws IOException
  {
    // When no authorization is needed the request goes out unchanged. Otherwise a token is
    // attached only after device setup has completed, and without setup the IllegalStateException
    // at the end is thrown.
    if (!requiresAuthorization(url))
    {
      return super.execute(method, url, contentType, arguments, request, writer, responseHandler);

    }
    else if (((Boolean)DeviceSetting.SetupCompleted.getValue(this.mContext)).booleanValue()) {
      String token = null;
      if (AuthFeatures.isRenratroIdJwtEnabled(this.mContext))
      {
        token = refreshRenratroIdJWTAccessToken();
        // The old header is removed before the new one is added, because the same arguments list
        // is reused for the retry below.
        HeaderUtil.removeHeader(arguments, "Authorization");

        addAuthorization(url, arguments, token);
      }
      else
      {
        // sCachedToken may be null or stale, and refreshAuthToken then fetches a new token. A
        // cached token that still validates is reused without a network call.
        AuthToken authToken = refreshAuthToken(sCachedToken);
        HeaderUtil.removeHeader(arguments, "Authorization");
        addAuthorization(url, arguments, authToken.authToken);
      }

      try
      {
        return super.execute(method, url, contentType, arguments, request, writer, responseHandler);
      }
      catch (HttpStatusException httpStatusException)
      {
        // Retry once with a freshly obtained token when the server rejects the current one.
        if ((httpStatusException.getStatus() == 401) || (httpStatusException.getStatus() == 403))
        {
          if (AuthFeatures.isRenratroIdJwtEnabled(this.mContext))
          {
            // Passing the rejected token makes the refresh skip a stored token equal to it, so the
            // token the server just refused is not sent again.
            token = refreshRenratroIdJWTAccessToken(token);
            HeaderUtil.removeHeader(arguments, "Authorization");

            addAuthorization(url, arguments, token);
          }
          else
          {
            // Passing null skips the cached-token check and forces a new token request, even if
            // sCachedToken would still validate locally.
            AuthToken authToken = refreshAuthToken(null);

            sCachedToken = authToken;
            HeaderUtil.removeHeader(arguments, "Authorization");
            addAuthorization(url, arguments, authToken.authToken);
          }

          // If this second call fails, its exception reaches the caller with no further refresh;
          // any status other than 401 or 403 is rethrown untouched below.
          return super.execute(method, url, contentType, arguments, request, writer, responseHandler);
        }

        throw httpStatusException;
      }
     }
     throw new IllegalStateException("Authorization is required, but no user is setup.");
  }

  /**
   * Headers for the auth-token POST: ApiKey and CarrierId come from string resources, and Locale
   * is the default locale's toString, for example en_US. When mUseCognito is set, UseCognito and
   * ApplicationId are added.
   */
  public List<ParserArgument> getHeaders(Context context)
  {
    List headers = new ArrayList();
    headers.add(new BasicHeader("ApiKey", context.getString(R.string.api_key)));
    headers.add(new BasicHeader("CarrierId", context.getString(R.string.carrier_id)));
    headers.add(new BasicHeader("Locale", Locale.getDefault().toString()));
    if (this.mUseCognito) {
      headers.add(new BasicHeader("UseCognito", "true"));
      headers.add(new BasicHeader("ApplicationId", (String)DeviceSetting.ApplicationId.getValue(this.mContext)));
    }
    return headers;
  }

  /**
   * Returns currentToken unchanged if it still validates; otherwise it obtains a new token. The
   * whole method runs under sLock, so concurrent calls renew one after another. It throws
   * HttpStatusException(401) when the server's token fails validateAuthToken.
   */
  public AuthToken refreshAuthToken(AuthToken currentToken) throws IOException {
    synchronized (sLock)
    {
      if ((currentToken != null) && (validateAuthToken(currentToken) != null)) {
        return currentToken;
      }

      // With mUseCognito, the refresher is called and the token is then read from
      // DeviceSetting.IdToken. No expiry or id fields are set on this AuthToken, and it is
      // returned without validateAuthToken.
      if (this.mUseCognito) {
        this.mAuthTokenRefresh.refreshIdToken();
        AuthToken authToken = new AuthToken();
        authToken.authToken = ((String)DeviceSetting.IdToken.getValue(this.mContext));

        sCachedToken = authToken;
        return authToken;
      }

      // Otherwise the duid and DevicePasswordGuid are posted as credentials through the base
      // class's execute, not the override above, with the getHeaders list.
      AuthTokenRequest tokenRequest = new AuthTokenRequest();
      tokenRequest.user = DeviceIds.getDuid(this.mContext);
      tokenRequest.password = ((String)DeviceSetting.DevicePasswordGuid.getValue(this.mContext));

      String url = this.mContext.getString(R.string.api_authtoken_url);
      List headers = getHeaders(this.mContext);
      Object requestSerializer = new JsonRequest(AuthTokenRequest.class);
      Object responseParser = new JsonResponseReader(AuthToken.class);
      AuthToken newToken;
      try
      {
        newToken = (AuthToken)super.execute("POST", url, null, headers, tokenRequest, (StreamWriter)requestSerializer, (ResponseHandler)responseParser);
      }
      catch (HttpStatusException e)
      {
        // If the error body's status is DATA_NOT_FOUND, ignoring case, the event is tracked as
        // AnalyticEvent.LoginReset with the HTTP status, and AppVersions.reset is called. The
        // exception is rethrown in every case.
        AuthToken response = (AuthToken)e.getBody();
        if ((response != null) && ("DATA_NOT_FOUND".equalsIgnoreCase(response.status)))
        {
          Map parameters = new HashMap(2);
          parameters.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(e.getStatus()));
          Object statusMessage = "DATA_NOT_FOUND";

          parameters.put(ApiEvent.Keys.httpStatusMessage.toString(), statusMessage);
          AnalyticsTracker.track(this.mContext, AnalyticEvent.LoginReset, parameters);
          AppVersions.reset(this.mContext, null);
        }

        throw e;
      } catch (IOException e) {
        throw e;
      }
      AuthToken authToken = validateAuthToken(newToken);
      if (authToken == null) {
        throw new HttpStatusException(401);
      }
      // The first successful renewal marks the user as authenticated; later calls leave the flag
      // as it is.
      if (!((Boolean)DeviceSetting.UserAuthenticated.getValue(this.mContext)).booleanValue())
      {
        DeviceSetting.UserAuthenticated.setValue(this.mContext, true);
      }
      sCachedToken = authToken;
      return authToken;
    }
  }

  /**
   * Passes no rejected token, so any stored access token that validates is returned as is.
   */
  public String refreshRenratroIdJWTAccessToken()
    throws IOException
  {
    return refreshRenratroIdJWTAccessToken(null);
  }

  /**
   * Tries three sources in order under sLock: the stored access token, the SSO refresher, then a
   * refresh-token POST. A token equal to rejectedToken is never returned from the first two steps.
   * Each POST, whether it succeeds or fails, is tracked as one API event with its status, message
   * and elapsed milliseconds.
   */
  private String refreshRenratroIdJWTAccessToken(String rejectedToken)
    throws IOException
  {
    synchronized (sLock)
    {
      String accessToken  = (String)DeviceSetting.RenratroIdAccessToken.getValue(this.mContext);
      // validateRenratroIdAccessToken returns false for null, so the equals call that follows
      // never runs on a null token.
      if (validateRenratroIdAccessToken(accessToken) && !accessToken.equals(rejectedToken))
      {
        return accessToken;
      }

      // Try the single sign-on refresh before falling back to the refresh token request.
      if(mUseRenratroIdSSO){
        this.mRenratroIdSSOTokenRefresh.refresh();
        String ssoAccessToken  = (String)DeviceSetting.RenratroIdAccessToken.getValue(this.mContext);
        if (validateRenratroIdAccessToken(ssoAccessToken) && !ssoAccessToken.equals(rejectedToken))
        {
          return ssoAccessToken;
        }
      }

      // The refresh-token POST is sent with null headers, unlike the AuthToken request, which
      // carries getHeaders.
      RenratroIdRefreshTokenRequest tokenRequest = new RenratroIdRefreshTokenRequest();
      tokenRequest.refreshToken = ((String)DeviceSetting.RenratroIdRefreshToken.getValue(this.mContext));

      String url = this.mContext.getString(R.string.api_asurionid_refreshtoken_url);
      Object requestSerializer = new JsonRequest(RenratroIdRefreshTokenRequest.class);
      Object responseParser = new JsonResponseReader(RenratroIdTokenRefresh.class);
      long start = System.currentTimeMillis();
      RenratroIdTokenRefresh newToken;
      try
      {

        newToken = (RenratroIdTokenRefresh)super.execute("POST", url, null, null, tokenRequest, (StreamWriter)requestSerializer, (ResponseHandler)responseParser);
        Map parameters = new HashMap(6);
        parameters.put(ApiEvent.Keys.httpStatusCode.toString(),"200");
        parameters.put(ApiEvent.Keys.httpStatusMessage.toString(), "Success");
        parameters.put(ApiEvent.Keys.apiName.toString(), RenratroIdRequestType.RefreshToken.toString());
        parameters.put(ApiEvent.Keys.apiCategory.toString(), ApiEvent.ApiCategoryValues.Account.toString());
        parameters.put(ApiEvent.Keys.accountType.toString(), ApiEvent.ApiNameValues.Renratro.toString());
        parameters.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - start));
        AnalyticsTracker.trackApiEvent(this.mContext, parameters);
      }
      catch (Exception e) {
        // statusCode stays -1 and the message stays the exception's toString unless the failure is
        // an HttpStatusException. With an error body, the message becomes error followed by
        // error_description.
        int statusCode = -1;
        String statusMessage = e.toString();
        if ((e instanceof HttpStatusException)) {
          HttpStatusException httpStatusException = (HttpStatusException)e;
          statusCode = httpStatusException.getStatus();


          RenratroIdTokenRefresh response = (RenratroIdTokenRefresh)httpStatusException.getBody();
          if (response != null)
          {
            this.mLogger.debug("RenratroIdTokenRefresh " + httpStatusException.getStatus() + response.error_description + response.error, new Object[0]);

            statusMessage = response.error + " " + response.error_description;
            // Only a 400 whose error is invalid_grant, ignoring case, sets
            // RenratroIdRefreshTokenExpired; other errors leave that flag alone.
            if ((statusCode == 400) && (response.error != null) && (response.error.equalsIgnoreCase("invalid_grant")))
            {
              DeviceSetting.RenratroIdRefreshTokenExpired.setValue(this.mContext, true);
            }
          }
        }
        Map parameters = new HashMap(6);
        parameters.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(statusCode));
        parameters.put(ApiEvent.Keys.httpStatusMessage.toString(), statusMessage);
        parameters.put(ApiEvent.Keys.apiName.toString(), RenratroIdRequestType.RefreshToken.toString());
        parameters.put(ApiEvent.Keys.apiCategory.toString(), ApiEvent.ApiCategoryValues.Account.toString());
        parameters.put(ApiEvent.Keys.accountType.toString(), ApiEvent.ApiNameValues.Renratro.toString());
        parameters.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - start));
        AnalyticsTracker.trackApiEvent(this.mContext, parameters);
        // Rethrown after tracking. The precise rethrow keeps the throws clause at IOException,
        // since the try block throws nothing wider that is checked.
        throw e;
      }
      // A null parsed body is treated like a rejected login.
      if (newToken == null)
      {
        throw new HttpStatusException(401);
      }
      // Tokens are stored only when access_token is present. The access, refresh and id tokens
      // replace the stored ones, the expired flag is cleared and the expiry is saved from the
      // access token. The SSO refresher, when enabled, is then notified.
      if ((newToken != null) && (newToken.access_token != null))
      {
        DeviceSetting.RenratroIdAccessToken.setValue(this.mContext, newToken.access_token);
        DeviceSetting.RenratroIdRefreshToken.setValue(this.mContext, newToken.refresh_token);
        DeviceSetting.RenratroIdIdToken.setValue(this.mContext, newToken.id_token);
        DeviceSetting.RenratroIdRefreshTokenExpired.setValue(this.mContext, false);
        TokenUtils.saveAccessTokenExpiration(this.mContext, newToken.access_token);

        if (!((Boolean) DeviceSetting.UserAuthenticated.getValue(this.mContext)))
        {
          DeviceSetting.UserAuthenticated.setValue(this.mContext, true);
        }
        accessToken  = newToken.access_token;
        if(mUseRenratroIdSSO){
          this.mRenratroIdSSOTokenRefresh.notifyRefreshed();
        }
      }
      return accessToken;
    }
  }
  /**
   * Implemented by the class built reflectively in the constructor; refreshAuthToken calls it and
   * then reads DeviceSetting.IdToken.
   */
  public interface IdTokenRefresher
  {
    void refreshIdToken() throws IOException;
  }
  /**
   * Used on the JWT path: refresh runs before the refresh-token POST, and notifyRefreshed runs
   * after a POST has stored new tokens.
   */
  public interface RenratroIdSSOTokenRefresher
  {
    void refresh() throws IOException;
    void notifyRefreshed() throws IOException;
  }
}
