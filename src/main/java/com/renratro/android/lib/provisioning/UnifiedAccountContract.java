package com.renratro.android.lib.provisioning;

import java.io.Serializable;

/**
 * The account's contract as the account service returns it: when it was last changed.
 */
public class UnifiedAccountContract implements Serializable {
    public static final long serialVersionUID = 1L;

    public String updatedTime;
}
