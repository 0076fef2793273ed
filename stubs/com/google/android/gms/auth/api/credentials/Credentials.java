/*
 * Stand-in for com.google.android.gms:play-services-auth (not served by any reachable registry):
 * it does not contact Google Play services; the hint pickers find no account. Only the members
 * this project calls.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.Activity;

/**
 * Entry point of the Credentials API.
 */
public final class Credentials {

    private Credentials() {
    }

    public static CredentialsClient getClient(Activity activity) {
        return new CredentialsClient(activity);
    }
}
