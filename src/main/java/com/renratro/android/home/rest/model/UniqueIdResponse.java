package com.renratro.android.home.rest.model;

import java.util.HashMap;

/**
 * The distinct-id response: the id the device is known by, the campaign it came from, and any
 * further properties sent with it. Field names are the JSON keys, snake_case included.
 */
public class UniqueIdResponse {
    public String distinct_id;
    public String utm_campaign;
    public String utm_content;
    public String utm_source;
    public String utm_variant;
    public HashMap<String, String> responseProperties;
}
