package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Opens web pages in the app the user chose for them.
 */
public final class UrlLauncher {
    private static final Logger logger = LoggerFactory.getLogger(UrlLauncher.class);

    private UrlLauncher() {
    }

    /**
     * When no app can show the page, this is logged and nothing opens.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            logger.warn("No app to open %s", url);
        }
    }
}
