/*
 * Shows the cellular-backup choice during setup and stores it in
 * SyncDeviceSetting.BackupConnectionType, as Any when the switch is on or Wifi when it is off.
 * Continue reports that stored choice, opens the activity that ActivityRouter maps to
 * sync_main_activity, and closes this screen. New users on a paid plan also get
 * ProgramEducationActivity opened on top at once.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ActivityRouter;
import com.renratro.android.obfuscated.AnalyticsTracker;
import com.renratro.android.obfuscated.AppUtils;

public class CellularScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_sync_cellular);

        Analytics2.trackScreen(this, UIEventScreen.CellularBackup);

        Switch backUpOnCellSwitch = findViewById(R.id.cellular_screen_backup_switch);
        // The switch starts on and Any is written right away, so tapping Continue without touching
        // the switch stores cellular-allowed backup; setChecked runs before the listener is
        // attached, so it causes no second write.
        backUpOnCellSwitch.setChecked(true);
        SyncDeviceSetting.BackupConnectionType.setValue(this, SyncConnectionType.Any);
        backUpOnCellSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            SyncDeviceSetting.BackupConnectionType.setValue(this,
                    isChecked ? SyncConnectionType.Any : SyncConnectionType.Wifi);
        });

        Button cellularContinueButton = findViewById(R.id.cellular_screen_continue_button);
        cellularContinueButton.setTextColor(getResources().getColor(R.color.button_enabled_color,
                getTheme()));
        cellularContinueButton.setOnClickListener(view -> {
            // The reported view is read back from the stored setting rather than the switch, so it
            // reflects whichever write came last, the initial one or the listener's.
            Analytics2.trackView(this, SyncDeviceSetting.BackupConnectionType.getValue(this)
                    == SyncConnectionType.Any
                    ? UIView.CellularBackupEnabled : UIView.CellularBackupDisabled, UIEventScreen.CellularBackup);
            Class cls = ActivityRouter.getInstance().getActivityClass(R.id.sync_main_activity);
            Intent intent = new Intent(this, cls);
            intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CallFilterApi", true);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back navigation from the next
            // screen does not return here.
            finish();
        });

        AnalyticsTracker.initialize(this);

        // Started after all setup, so the education screen opens over this one, which stays
        // beneath it; the no-animation flag makes it appear without a transition.
        if (AppUtils.isNewUser(this) && AppUtils.isPaidPlan(this)) {
            Intent intent = new Intent(this, ProgramEducationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }
}
