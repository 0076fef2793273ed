/*
 * Response body for a one-time-password request: any server errors, plus a success flag.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$OtpResponse implements Serializable {
    public static final long serialVersionUID = -4525495469147493864L;

    public UnifiedRestClient$Error[] errors;

    public boolean success;
}
