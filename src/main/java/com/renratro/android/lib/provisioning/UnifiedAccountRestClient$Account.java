/*
 * Serializable account record for unified account REST payloads, tying an account id to a contract
 * and a customer; Gson maps extras to the JSON key "params".
 */
package com.renratro.android.lib.provisioning;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class UnifiedAccountRestClient$Account implements Serializable {
    public static final long serialVersionUID = -3447495869575629403L;

    public boolean newAccount;

    public String accountId;

    @SerializedName("params")
    public Map<String, Object> extras;

    public UnifiedAccountContract contract;

    public UnifiedAccountRestClient$Customer customer;
}
