/*
 * Serializable customer record tying a customer id, identification and password to an asset.
 */
package com.renratro.android.lib.provisioning;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class UnifiedAccountRestClient$Customer implements Serializable {
    public static final long serialVersionUID = 5347635746056774888L;

    /**
     * With a Gson built to honour Expose, this flag is read from JSON but never written out.
     */
    @Expose(serialize = false)
    public boolean newCustomer;

    public String customerId;

    public String identification;

    public String password;

    public UnifiedAccountRestClient$Asset asset;

    @SerializedName("params")
    public Map<String, Object> extras;
}
