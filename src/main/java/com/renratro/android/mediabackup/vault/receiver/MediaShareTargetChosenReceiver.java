package com.renratro.android.mediabackup.vault.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics2;

import java.util.HashMap;
import java.util.Map;

/**
 * Told by the share chooser which app the user picked to share the app link with; the choice is
 * tracked with the package of that app.
 */
public class MediaShareTargetChosenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName target = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        if (target == null) {
            return;
        }
        Map<String, String> properties = new HashMap<>(1);
        properties.put("shareTarget", target.getPackageName());
        Analytics2.trackView(context, UIView.ShareAppButton, UIEventScreen.ShareApp, properties);
    }
}
