package com.renratro.android.home.rest.model;

/**
 * The body of a Renratro ID token refresh request.
 */
public class RenratroIdRefreshTokenRequest {
    public String refreshToken;
}
