package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.mediabackup.vault.service.ShareAppDistinctIdService;
import com.renratro.android.obfuscated.AppUtils;

/**
 * The launch screen: sends a new user to the login screen, an expired session to the account upgrade
 * screen and a set-up account to the main screen, then closes. Until the device has its distinct id
 * (sent with the sign-up and the app's events), it asks ShareAppDistinctIdService to fetch it.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DeviceSetting.DeviceUniqueId.getValue(this) == null) {
            startService(new Intent(this, ShareAppDistinctIdService.class));
        }
        AppUtils.navigateToStartScreen(this, false);
        finish();
    }
}
