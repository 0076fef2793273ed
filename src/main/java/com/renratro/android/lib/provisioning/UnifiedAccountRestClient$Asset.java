/*
 * Serializable device record for unified account REST payloads: device identifiers, make, model,
 * OS details, display name, phone number, locale and the linked application.
 */
package com.renratro.android.lib.provisioning;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class UnifiedAccountRestClient$Asset implements Serializable {
    public static final long serialVersionUID = -1700456815791750262L;

    public boolean newAsset;

    public String assetId;

    /**
     * Gson reads and writes this field and the next two renamed fields under their annotation
     * names, not their field names.
     */
    @SerializedName("assetIdentifier")
    public String androidId;

    public String advertiserId;

    @SerializedName("mobileEquipmentId")
    public String imei;

    @SerializedName("universalId")
    public String reportingId;

    public String model;

    public String make;

    public String os;

    public String osVersion;

    public String osVersionCode;

    public String displayName;

    public String phoneNumber;

    public String locale;

    public UnifiedAccountRestClient$Application application;

    @SerializedName("params")
    public Map<String, Object> extras;
}
