/*
 * Callback pair: one method receives a ProvisionResponse, the other takes no arguments.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.home.account.model.ProvisionResponse;

public interface ProvisionListener {
    void onProvisioned(ProvisionResponse result);

    void onFinished();
}
