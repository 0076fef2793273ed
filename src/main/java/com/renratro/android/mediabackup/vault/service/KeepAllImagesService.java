package com.renratro.android.mediabackup.vault.service;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.AccountOptionsClient;
import com.renratro.android.obfuscated.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * This is a IntentService that will do the work of keeping all detected images
 * Uses the currently existing AccountOptionsClient
 */
public class KeepAllImagesService extends IntentService {
    public final Logger logger = LoggerFactory.getLogger(KeepAllImagesService.class);

    public KeepAllImagesService() {
        super(KeepAllImagesService.class.getSimpleName());
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        // Make sure we have internet connectivity
        if (!NetworkUtils.isConnected(this))
            return;

        ArrayList result = intent.getParcelableArrayListExtra("com.renratro.android.mediabackup.vault.service.extra.MediaFileList");

        // A missing or empty list makes no server call.
        if (result != null && result.size() > 0) {
            try {
                // Pass in the media file list to the keepAllDetectedImages call
                new AccountOptionsClient(this).keepAllDetectedImages(result);
            } catch (IOException e) {
                logger.error("IOException while performing keepAll", e);
            }
        }
    }
}
