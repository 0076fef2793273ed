/*
 * Response body for authentication: any server errors, the account record, and retry limits with
 * an expiry time.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$AuthenticateResponse implements Serializable {
    public static final long serialVersionUID = 6061405565327738435L;

    public UnifiedRestClient$Error[] errors;

    public UnifiedAccountRestClient$Account account;

    public UnifiedAccountRestClient$RetryParams retryParams;
}
