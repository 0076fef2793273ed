package com.renratro.android.home.account.model;

/**
 * The ID sign in request
 */
public enum RenratroIdRequestType {
    /**
     * Each constant names one ID service call. The same three names also appear in
     * ApiEvent.ApiNameValues.
     */
    SendOTP,
    VerifyOTP,
    RefreshToken
}
