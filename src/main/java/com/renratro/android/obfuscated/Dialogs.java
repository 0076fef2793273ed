package com.renratro.android.obfuscated;

import android.app.Activity;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.renratro.android.mediabackup.vault.R;

/**
 * Short confirmations with one OK button. The dialog on show is kept so a screen about to close
 * can take it down with clearCache.
 */
public final class Dialogs {
    private static DialogHost shown;

    private Dialogs() {
    }

    /**
     * Shows the message (under the header, if one is given); onDismiss runs when the dialog
     * closes, however it closes.
     */
    public static void show(Activity activity, @StringRes int messageRes, @Nullable String header, @Nullable Runnable onDismiss) {
        clearCache();
        DialogConfig config = new DialogConfig();
        config.headerText = header;
        config.messageText = activity.getString(messageRes);
        config.okButtonText = activity.getString(R.string.generic_dialog_okay);
        DialogHost dialog = new DialogHost(activity, null, config);
        dialog.setOnDismissListener(d -> {
            if (shown == dialog) {
                shown = null;
            }
            if (onDismiss != null) {
                onDismiss.run();
            }
        });
        shown = dialog;
        dialog.show();
    }

    /**
     * Closes the dialog on show, if any, and drops it.
     */
    public static void clearCache() {
        DialogHost dialog = shown;
        shown = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
