/*
 * Request body for authentication, wrapping one account record with its nested customer, asset and
 * application.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$AuthenticateRequest implements Serializable {
    public static final long serialVersionUID = -3070464368338262596L;

    public UnifiedAccountRestClient$Account account;
}
