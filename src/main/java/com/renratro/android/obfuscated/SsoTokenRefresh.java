package com.renratro.android.obfuscated;

import android.content.Context;

/**
 * The single sign-on token refresher AuthTokenHttpClient builds (route asurionid_sso_token_refresh):
 * refresh takes newer tokens shared by the companion app, and notifyRefreshed shares the tokens
 * this app has just refreshed.
 */
public class SsoTokenRefresh implements AuthTokenHttpClient.RenratroIdSSOTokenRefresher {

    public final Context context;

    public SsoTokenRefresh(Context context) {
        this.context = context;
    }

    @Override
    public void refresh() {
        SsoUtils.syncAccessTokens(context);
    }

    @Override
    public void notifyRefreshed() {
        SsoUtils.writeSsoData2(context);
    }
}
