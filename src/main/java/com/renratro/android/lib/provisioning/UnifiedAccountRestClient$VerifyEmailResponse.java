/*
 * Response body for email verification: any server errors, retry limits, and whether the email is
 * verified.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$VerifyEmailResponse implements Serializable {
    public static final long serialVersionUID = -5538037327128775636L;

    public UnifiedRestClient$Error[] errors;

    public UnifiedAccountRestClient$RetryParams retryParams;

    public boolean verified;
}
