package com.renratro.android.home.rest.model;

/**
 * The auth token response: the token, when it expires (epoch milliseconds), whom it was issued
 * to, and the status the server sends with an error.
 */
public class AuthToken {
    public String authToken;
    public long expirationTime;
    public String duid;
    public String accountId;
    public String deviceId;
    public String status;
}
