/*
 * Lets the user share a link to the app or copy it to the clipboard, with the app name inserted
 * into the title, message and invite texts. Sharing opens the system chooser with an ACTION_SEND
 * text intent and a PendingIntent aimed at MediaShareTargetChosenReceiver, so the choice of target
 * is reported back to that receiver. Each button tracks its own click before it acts.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.receiver.MediaShareTargetChosenReceiver;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.SystemServices;

/**
 * Activity which allows user to share the link to the app.
 */
public class ShareAppActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        setupShareViews();
        Analytics2.trackScreen(this, UIEventScreen.ShareApp);
    }

    public final void setupShareViews() {
        View header = findViewById(R.id.activity_share_app_main_header);
        ((TextView) header.findViewById(R.id.toolbar_title)).setText(getString(R.string.account_screen_share_app, getString(R.string.app_name)));
        // Only the left toolbar icon gets this listener; the id check means any other view using
        // it would not close the screen.
        View.OnClickListener onBackPressedListener = (View view) -> {
            if (view.getId() == R.id.toolbar_icon_left) {
                finish();
            }
        };
        header.findViewById(R.id.toolbar_icon_left).setOnClickListener(onBackPressedListener);
        ((TextView) findViewById(R.id.share_app_screen_details)).setText(getString(R.string.share_app_screen_message, getString(R.string.app_name)));

        findViewById(R.id.share_app_screen_button).setOnClickListener(v -> {
            Analytics2.trackClick(ShareAppActivity.this, UIView.ShareAppButton,
                    UIEventScreen.ShareApp);
            // A plain-text send intent whose subject and body both name the app, and whose body
            // also carries the share link.
            Intent sharingIntent = new Intent();
            String shareSubject = getString(R.string.share_app_invite_title, getString(R.string.app_name));
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_invite_message,
                    getString(R.string.app_name), getString(R.string.share_app_link)));
            sharingIntent.setType("text/plain");

            // An explicit component makes the broadcast go to MediaShareTargetChosenReceiver in
            // this package, whatever else listens for the action.
            ComponentName sharingReceiver = new ComponentName(getPackageName(),
                    MediaShareTargetChosenReceiver.class.getName());
            Intent intent = new Intent("com.renratro.android.mediabackup.vault.activity.action.ShareReceiveAction");
            intent.setComponent(sharingReceiver);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

            // The chooser's IntentSender form is used so that the system fires the PendingIntent
            // once the user picks a share target.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_intent_chooser_title), pendingIntent.getIntentSender()));
        });

        findViewById(R.id.share_app_screen_copy_button).setOnClickListener(v -> {
            Analytics2.trackClick(ShareAppActivity.this, UIView.CopyShareLink,
                    UIEventScreen.ShareApp);
            ClipboardManager clipboard = (ClipboardManager) SystemServices.getService(this, CLIPBOARD_SERVICE);
            // Copies the share link as a plain-text clip, replacing the current clipboard content.
            ClipData clip = ClipData.newPlainText("", getString(R.string.share_app_link));
            clipboard.setPrimaryClip(clip);

            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.share_app_screen_text_copied_msg), Toast.LENGTH_SHORT);
            // The confirmation toast sits at the bottom centre, raised 100 pixels from the edge.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
            toast.show();
        });
    }
}
