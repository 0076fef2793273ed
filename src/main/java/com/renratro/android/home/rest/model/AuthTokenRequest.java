package com.renratro.android.home.rest.model;

/**
 * The auth token request body: the device's duid as user and its password GUID.
 */
public class AuthTokenRequest {
    public String user;
    public String password;
}
