package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.os.Bundle;

import com.renratro.android.obfuscated.AppUtils;

/**
 * The launch screen: sends a new user to the login screen, an expired session to the account upgrade
 * screen and a set-up account to the main screen, then closes.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.navigateToStartScreen(this, false);
        finish();
    }
}
