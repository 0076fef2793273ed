/*
 * Stand-in for com.google.android.gms:play-services-auth (not served by any reachable registry):
 * it does not contact Google Play services; the hint pickers find no account. Only the members
 * this project calls.
 */
package com.google.android.gms.auth.api.credentials;

/**
 * Account type names of identity providers.
 */
public final class IdentityProviders {
    public static final String GOOGLE = "https://accounts.google.com";

    private IdentityProviders() {
    }
}
