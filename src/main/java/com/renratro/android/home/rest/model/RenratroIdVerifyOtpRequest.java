package com.renratro.android.home.rest.model;

/**
 * The body of a one-time code check: the transaction the code was sent in and the code typed.
 */
public class RenratroIdVerifyOtpRequest {
    public String transactionId;
    public String code;
}
