package com.renratro.android.mediabackup.vault.mixpanel;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.renratro.android.obfuscated.MixpanelManager;

/**
 * Refreshes the campaign profile once, as queued work (SyncJobService queues it after each sync).
 */
public class MixpanelProfileUpdateService extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        MixpanelManager.update(getApplicationContext());
    }
}
