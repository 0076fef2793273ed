package com.renratro.android.home.account.model;

import com.renratro.android.mediabackup.vault.R;

/**
 * The account provisioning calls, each with the string resource of its URL.
 */
public enum ProvisionRequestType {
    Provision(R.string.api_provision_url);

    public final int urlResId;

    ProvisionRequestType(int urlResId) {
        this.urlResId = urlResId;
    }
}
