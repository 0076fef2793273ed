package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * Configuration of the unified single sign-on. The values go to ConfigProvider under the keys
 * the unified session code reads (UnifiedSessionProvider, UnifiedSsoProvider); init keeps the
 * application context the SSO provider reads the stored tokens with.
 */
public final class SingleSignOnConfig {

    public static final String KEY_API_KEY = "UnifiedApiKey";
    public static final String KEY_CARRIER_ID = "UnifiedCarrierId";
    public static final String KEY_APP_NAME = "UnifiedAppName";
    public static final String KEY_AUTH_URL = "UnifiedAuthenticateUrl";
    public static final String KEY_AUTH_REFRESH_URL = "UnifiedAuthenticateRefreshUrl";
    public static final String KEY_SSO_KEY = "UnifiedSsoKey";

    private static Context sContext;

    private SingleSignOnConfig() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setApiKey(String apiKey) {
        ConfigProvider.getInstance().set(KEY_API_KEY, apiKey);
    }

    public static void setCarrierId(String carrierId) {
        ConfigProvider.getInstance().set(KEY_CARRIER_ID, carrierId);
    }

    public static void setAppName(String appName) {
        ConfigProvider.getInstance().set(KEY_APP_NAME, appName);
    }

    public static void setAuthUrl(String authUrl) {
        ConfigProvider.getInstance().set(KEY_AUTH_URL, authUrl);
    }

    public static void setSsoKey(String ssoKey) {
        ConfigProvider.getInstance().set(KEY_SSO_KEY, ssoKey);
    }

    public static void setAuthRefreshUrl(String authRefreshUrl) {
        ConfigProvider.getInstance().set(KEY_AUTH_REFRESH_URL, authRefreshUrl);
    }
}
