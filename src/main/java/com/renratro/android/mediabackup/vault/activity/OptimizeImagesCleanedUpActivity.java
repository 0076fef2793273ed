/*
 * Confirms a finished cleanup by showing the freed size and the screen name from intent extras.
 * setupScreen picks one of two layouts from the push-launch flag. From a push, the header is
 * hidden, thumbs up/down feedback is offered, and both feedback and back lead to the main
 * activity. Otherwise the header with a close button is shown and back just finishes. Screen
 * analytics with the deleted count and size are sent once at the end of setup.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.AppUtils;

import java.util.HashMap;

/**
 * Shows the space freed by the deleted images
 */
public class OptimizeImagesCleanedUpActivity extends Activity {
    public boolean launchedFromPush;
    public String screenDisplayName;
    public UIEventScreen screenType;
    public String screenCategory;
    public ImageView thumbsUpButton;
    public ImageView thumbsDownButton;

    public OptimizeImagesCleanedUpActivity()
    {
        LoggerFactory.getLogger(OptimizeImagesCleanedUpActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize_images_cleaned_up);
        // Must follow setContentView, since setupScreen looks up views in the inflated layout.
        setupScreen();
    }
    @Override
    public void onBackPressed()
    {
        if(launchedFromPush) {
            // In push mode back opens the main activity instead of just finishing this screen.
            AppUtils.openMainActivity(this, true);
        }else{
            finish();
        }
    }
    public final void setupScreen() {
        Intent intent = getIntent();
        long deletedImagesSize = 0;
        int deletedImagesCount = 0;
        // Defaults to the push layout when there is no intent, matching the default used for the
        // extra below.
        launchedFromPush = true;
        if (intent != null) {
            deletedImagesSize = intent.getLongExtra("com.renratro.android.mediabackup.vault.activity.extra.DeletedImagesSize", 0);
            deletedImagesCount = intent.getIntExtra("com.renratro.android.mediabackup.vault.activity.extra.DeletedImagesCount", 0);
            // The ScreenType extra must hold the exact name of a UIEventScreen constant; valueOf
            // throws for an unknown name, and a missing extra gives null, which also throws.
            screenType = UIEventScreen.valueOf(intent.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenType"));
            screenCategory = intent.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenCategory");
            screenDisplayName = intent.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenDisplayName");
            launchedFromPush = intent.getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", true);
        }
        View headerView = findViewById(R.id.activity_header);
        TextView titleText = headerView.findViewById(R.id.toolbar_title);
        ImageView iconView = findViewById(R.id.image_icon);
        TextView messageText = findViewById(R.id.freed_up_space_text);
        titleText.setText(screenDisplayName);
        iconView.setImageResource(R.drawable.ic_header_icon_clean_large_notitle);
        messageText.setText(R.string.blurry_images_deletion_note);
        // Display the deletion space size
        TextView deletedSpaceValue = findViewById(R.id.free_up_space_size_text);
        TextView deletedSpaceUnit = findViewById(R.id.free_up_space_size_unit);
        // Fills the number and unit views from deletedImagesSize, which is 0 when the extra is
        // absent.
        AppUtils.setSizeText(this, deletedImagesSize, deletedSpaceValue, deletedSpaceUnit);

        View experienceLayout = findViewById(R.id.experience_feedback_layout);

        if(launchedFromPush) {
            headerView.setVisibility(View.GONE);
            //adjust layout
            View messageLayout = findViewById(R.id.detected_images_cleaned_layout);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)messageLayout.getLayoutParams();
            // Only the top margin is set from the dimension; left, right and bottom become 0.
            layoutParams.setMargins(0, (int)getResources().getDimension(R.dimen.detected_image_cleaned_text_margin_top), 0, 0);
            messageLayout.setLayoutParams(layoutParams);
            experienceLayout.setVisibility(View.VISIBLE);
            thumbsUpButton = findViewById(R.id.thumbs_up_button);
            thumbsUpButton.setOnClickListener(v -> {
                recordFeedback(UIView.ThumbsUp);
            });
            thumbsDownButton = findViewById(R.id.thumbs_down_button);
            thumbsDownButton.setOnClickListener(v -> {
                recordFeedback(UIView.ThumbsDown);
            });
        } else {
            headerView.setVisibility(View.VISIBLE);
            View closeButton = headerView.findViewById(R.id.toolbar_close_button);
            closeButton.setOnClickListener(v -> finish());
            experienceLayout.setVisibility(View.GONE);
        }
        HashMap<String, String> map = FreeUpAnalyticsParams.build(deletedImagesCount, deletedImagesSize,
                0, 0L);
        map.put("screenCategory", screenCategory);
        Analytics2.trackScreen(this, screenType, map);
    }

    public final void recordFeedback(@NonNull UIView feedback) {
        // Both buttons are disabled first so that a second tap cannot record another feedback
        // event before the main activity opens.
        thumbsUpButton.setEnabled(false);
        thumbsDownButton.setEnabled(false);
        Analytics2.trackView(this, feedback, screenType);
        AppUtils.openMainActivity(this, true);
    }
}
