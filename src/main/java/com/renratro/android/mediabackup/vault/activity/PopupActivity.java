/*
 * Shows a title-less popup whose header, message and optional icon come from intent extras, and
 * which closes when the OK text is tapped. Extras can also make it close by itself once Wi-Fi is
 * connected or a sync starts: if that condition already holds it finishes at once, otherwise it
 * registers a network handler or a local broadcast receiver to wait for it. onDestroy removes both
 * registrations without checking whether they were made.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.common.receivers.NetworkChangedReceiver;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.BackupPolicy;
import com.renratro.android.obfuscated.NetworkChangeManager;
import com.renratro.android.obfuscated.NetworkUtils;

/**
 * Displays a popup activity with message and an image.
 */
public class PopupActivity extends AppCompatActivity implements NetworkChangedReceiver.NetworkChangedListener {
    /**
     * Closes the popup when a sync-started broadcast arrives; it is created on every onCreate but
     * registered only when the sync extra is set and no sync is running yet.
     */
    public BroadcastReceiver finishReceiver;

    @Override
    public void onNetworkChanged(Context context, String networkState) {
        if (NetworkUtils.isWifiConnected(this)) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_popup);

        findViewById(R.id.activity_popup_ok_text).setOnClickListener(
                (View view) -> {
                    finish();
                }
        );

        String messageHeader = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityMessageHeader");
        ((TextView) findViewById(R.id.activity_popup_message_header)).setText(messageHeader);
        String message = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityMessage");
        ((TextView) findViewById(R.id.activity_popup_message)).setText(message);
        // A missing extra yields 0, so the icon view is touched only for positive resource ids,
        // which are then tinted with the image_filter colour using SRC_ATOP.
        int iconId = getIntent().getIntExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityIconId", 0);
        if (iconId > 0) {
            ImageView icon = (ImageView) findViewById(R.id.activity_popup_icon);
            icon.setImageResource(iconId);
            icon.setColorFilter(ContextCompat.getColor(this, R.color.image_filter), PorterDuff.Mode.SRC_ATOP);
        }

        // finish() does not end onCreate, so the remaining setup still runs after an immediate
        // close.
        if (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityFinishOnWifiConnected", false)) {
            if (NetworkUtils.isWifiConnected(this)) {
                finish();
            } else {
                NetworkChangeManager.getInstance().registerHandler(R.id.network_changed_handler, this);
            }
        }

        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        // Same pattern as the Wi-Fi case: finish now if a sync is already running, otherwise
        // listen for the sync-started action.
        if (getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.PopupActivityFinishOnSyncStart", false)) {
            if (BackupPolicy.isSyncRunning(this)) {
                finish();
            } else {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.registerReceiver(finishReceiver, new IntentFilter("com.renratro.android.home.intent.sync.action.SyncServiceStarted"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregister calls run whether or not the matching registration happened in onCreate.
        NetworkChangeManager.getInstance().unregisterHandler(R.id.network_changed_handler, this, PopupActivity.class);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }
}
