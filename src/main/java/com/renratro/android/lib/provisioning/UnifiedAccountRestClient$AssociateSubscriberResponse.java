/*
 * Response body for associating a subscriber: any server errors, plus a success flag.
 */
package com.renratro.android.lib.provisioning;

import java.io.Serializable;

public final class UnifiedAccountRestClient$AssociateSubscriberResponse implements Serializable {
    public static final long serialVersionUID = 3193925808403765573L;

    public UnifiedRestClient$Error[] errors;

    public boolean success;
}
