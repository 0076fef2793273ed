/*
 * Response body for an asset update: any server errors, plus the resulting asset record.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$AssetUpdateResponse implements Serializable {
    public static final long serialVersionUID = 7229917771198706048L;

    public UnifiedRestClient$Error[] errors;

    public UnifiedAccountRestClient$Asset asset;
}
