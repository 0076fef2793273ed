package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.provisioning.UnifiedAccountSetting;
import com.renratro.android.lib.provisioning.UnifiedSessionProvider;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The Cognito ID token refresher AuthTokenHttpClient builds (route id_token_fresher). It renews
 * the unified session with the stored refresh token and stores the new ID token and its expiry
 * in DeviceSetting, where AuthTokenHttpClient reads them.
 */
public class IdTokenFresher implements AuthTokenHttpClient.IdTokenRefresher {

    public final Context context;

    public IdTokenFresher(Context context) {
        this.context = context;
    }

    @Override
    public void refreshIdToken() throws IOException {
        // AuthTokenHttpClient asks only when it needs a new token, also when the server refused
        // one that still looks valid, so the current session is dropped first.
        UnifiedSessionProvider sessionProvider = new UnifiedSessionProvider(context);
        sessionProvider.clearSession();
        sessionProvider.addSessionHeaders(new ArrayList<ParserArgument>());
        DeviceSetting.IdToken.setValue(context, UnifiedAccountSetting.IdToken.getValue());
        DeviceSetting.IdTokenExpiration.setValue(context, UnifiedAccountSetting.IdTokenExpiration.getValue());
    }
}
