package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Starts a system confirmation held in a PendingIntent (for example a MediaStore delete or write
 * request) for result. The answer comes back to the activity's onActivityResult under
 * {@link #REQUEST_CODE}.
 */
public final class CredentialLauncher {
    public static final int REQUEST_CODE = 7923;

    private static final Logger logger = LoggerFactory.getLogger(CredentialLauncher.class);

    private CredentialLauncher() {
    }

    public static void launch(Activity activity, PendingIntent pendingIntent) {
        try {
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            logger.error("Unable to start the confirmation", e);
        }
    }
}
