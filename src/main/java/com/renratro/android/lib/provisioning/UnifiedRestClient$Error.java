/*
 * One error reported by the server, as a numeric code with a message.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedRestClient$Error implements Serializable {
    public static final long serialVersionUID = 3203065725608201931L;

    public int code;

    public String message;
}
