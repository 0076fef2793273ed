/*
 * Shows a title-less screen explaining the backup program, with the plan name from DeviceSetting
 * inserted into its message; carrier builds remove the heading's drawables, and the button closes
 * the screen with no transition.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.AppUtils;

/**
 * Activity to help educate user about the backup program.
 */
public class ProgramEducationActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_program_education);

        TextView messageView = findViewById(R.id.activity_program_education_sub_heading);
        // The plan name is read from the device settings, cast to String and formatted into the
        // message text.
        messageView.setText(getString(R.string.program_education_message, (String) DeviceSetting.PlanName.getValue(this)));

        if (AppUtils.isCarrierBuild(this)) {
            TextView heading = findViewById(R.id.activity_program_education_heading);
            heading.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        findViewById(R.id.activity_program_education_button).setOnClickListener((v) -> {
            // Both animation resources are 0, so no open or close animation is played.
            overridePendingTransition(0, 0);
            finish();
        });

        Analytics2.trackView(this, UIView.ProgramEducation);
    }
}
