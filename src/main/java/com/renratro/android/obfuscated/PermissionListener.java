package com.renratro.android.obfuscated;

import android.app.PendingIntent;

/**
 * A screen that can start a system confirmation (a PendingIntent, such as a scoped-storage delete
 * or write request) for result and hand the user's answer back. The screen starts it through
 * {@link CredentialLauncher} and reports the result in onActivityResult.
 */
public interface PermissionListener {

    /**
     * Starts the confirmation; the callback hears whether the user allowed it.
     */
    void launchPendingIntent(PendingIntent intent, PermissionCallback callback);

    /**
     * Told the answer to a confirmation started by launchPendingIntent.
     */
    interface PermissionCallback {
        void onResult(boolean granted);
    }
}
