/*
 * Response body for an email status check: any server errors, plus whether the email is verified.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$CheckEmailStatusResponse implements Serializable {
    public static final long serialVersionUID = 1727594888736236420L;

    public UnifiedRestClient$Error[] errors;

    public boolean verified;
}
