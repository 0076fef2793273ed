/*
 * Response body for an application update: any server errors, plus the resulting application
 * record.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$ApplicationUpdateResponse implements Serializable {
    public static final long serialVersionUID = 6891250838169279774L;

    public UnifiedRestClient$Error[] errors;

    public UnifiedAccountRestClient$Application application;
}
