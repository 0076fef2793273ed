package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Hands this app's sign-in tokens to a companion app through SingleSignOnService. Registered in
 * ServiceLocator as "UnifiedSingleSignOnProvider" and created there with no arguments, so it
 * takes the context from SingleSignOnConfig.
 */
public class UnifiedSsoProvider implements SsoProvider {

    public final Logger logger = LoggerFactory.getLogger(UnifiedSsoProvider.class);

    /**
     * The stored access and refresh tokens, when sharedSecret equals the configured SSO key and
     * an access token is stored; null otherwise.
     */
    @Override
    public SsoToken requestToken(String sharedSecret) {
        String ssoKey = ConfigProvider.getInstance().get(SingleSignOnConfig.KEY_SSO_KEY, String.class, null);
        if (ssoKey == null || !ssoKey.equals(sharedSecret)) {
            logger.warn("SSO token requested with a wrong shared secret");
            return null;
        }
        Context context = SingleSignOnConfig.getContext();
        String accessToken = DeviceSetting.RenratroIdAccessToken.getValue(context);
        if (accessToken == null) {
            return null;
        }
        String refreshToken = DeviceSetting.RenratroIdRefreshToken.getValue(context);
        return new SsoToken(accessToken, refreshToken);
    }
}
