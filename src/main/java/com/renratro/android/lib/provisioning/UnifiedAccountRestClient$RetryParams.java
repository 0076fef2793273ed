/*
 * Retry limits from the server: a maximum count, a remaining count and an expiry time in seconds.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public class UnifiedAccountRestClient$RetryParams implements Serializable {
    /**
     * The expiration time in seconds
     */
    public int expTimeInSec;
    public int max;
    public int remaining;

    public static final long serialVersionUID = 7677259459559791370L;
}
