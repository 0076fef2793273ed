/*
 * Stand-in for com.google.android.gms:play-services-auth (not served by any reachable registry):
 * it does not contact Google Play services; the hint pickers find no account. Only the members
 * this project calls.
 */
package com.google.android.gms.auth.api.credentials;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Client of the Credentials API.
 */
public class CredentialsClient {
    private final Context context;

    CredentialsClient(Context context) {
        this.context = context;
    }

    /**
     * The picker to start with startIntentSenderForResult. Here it is a broadcast that nothing
     * receives, so no activity result (and no credential) ever comes back, as when the device has
     * no account to offer.
     */
    public PendingIntent getHintPickerIntent(HintRequest request) {
        Intent intent = new Intent("com.google.android.gms.auth.api.credentials.HINT_PICKER")
                .setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }
}
