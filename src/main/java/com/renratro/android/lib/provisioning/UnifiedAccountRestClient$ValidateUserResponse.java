/*
 * Response body for user validation: any server errors, plus a success flag.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$ValidateUserResponse implements Serializable {
    public static final long serialVersionUID = 5951106986345180285L;

    public UnifiedRestClient$Error[] errors;

    public boolean success;
}
