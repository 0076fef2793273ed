/*
 * Flat payload of device, app and user identity fields plus a list of event property maps; no
 * field has a default, so any field not set stays null.
 */
package com.renratro.android.home.common.event.models;

import java.util.HashMap;
import java.util.List;

public class EventsModel {

    public String assetId;
    public String assetIdentifier;
    public String uniqueId;
    public String applicationId;
    public String universalId;
    public String customerId;
    public String deviceId;
    public String externalReferenceId;
    public String anchorId;
    public String simCompatible;
    public String deviceModel;
    public String vendor;
    public String os;
    public String packageName;
    public String sourceType;
    public String formFactor;
    public String appName;
    public String omniChannel;
    public String userType;
    /**
     * Each map holds one event's properties as string key-value pairs.
     */
    public List<HashMap<String, String>> events;
    public String renratroId;
}
