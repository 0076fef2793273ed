package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.mediabackup.vault.R;

/**
 * Which kind of authorization the REST clients use for this build and account.
 */
public final class AuthFeatures {

    private AuthFeatures() {
    }

    /**
     * Cognito id tokens instead of the device auth token.
     */
    public static boolean isCognitoEnabled(Context context) {
        return FeatureFlags.isEnabled(context, R.bool.cognito_enabled);
    }

    /**
     * Access tokens shared with the companion app through single sign-on.
     */
    public static boolean isRenratroIdSsoEnabled(Context context) {
        return FeatureFlags.isEnabled(context, R.bool.sso_token_refresh_flag);
    }

    /**
     * The signed-in ID account's JWT access token, once ID setup has completed.
     */
    public static boolean isRenratroIdJwtEnabled(Context context) {
        return AppUtils.isAccountSetupCompleted(context);
    }
}
