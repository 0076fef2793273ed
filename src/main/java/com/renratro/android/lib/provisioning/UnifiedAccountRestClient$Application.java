/*
 * Serializable application record for unified account REST payloads, holding the application id,
 * package, version strings and a handshake token; Gson maps extras to the JSON key "params".
 */
package com.renratro.android.lib.provisioning;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class UnifiedAccountRestClient$Application implements Serializable {
    public static final long serialVersionUID = 6311713299635963136L;

    public boolean newApplication;

    public String handshakeToken;

    public String applicationId;

    public String packageName;

    public String version;

    public String versionCode;

    @SerializedName("params")
    public Map<String, Object> extras;
}
