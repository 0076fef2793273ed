/*
 * Builds one backup-progress view and refreshes it from stored state. The constructor inflates the
 * layout, looks up each child view once and prepares an endlessly repeating arrow animator. Each
 * createView call reads the last progress state and the done and total file counts, fills a
 * DialogContent through two switches on that state, and hands it to bindContent. bindContent then
 * applies the text, icon, colors, spinner, animation and cellular switch. createView writes the
 * state field and bindContent reads it, so bindContent relies on createView having run first; the
 * animating and scanStarted flags carry over between calls on the same instance.
 */
package com.renratro.android.obfuscated;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.RotateDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.manager.BackupProgressUiManager;
import com.renratro.android.mediabackup.vault.ui.UISetting;

/**
 * displays image backup progress
 */
public class BackupDialog {

    public TextView headerText;
    public ImageView cloudIcon;
    public TextView subHeaderText;
    public TextView descriptionText;
    public Activity activity;
    public String appName;
    public View dialogView;
    /**
     * Progress code saved by createView and read by bindContent, using the codes listed in
     * createView's first switch.
     */
    public int state;
    public Switch cellularSwitch;
    public View cellularLayout;
    public ProgressBar scanSpinner;
    public View progressIcon;
    /**
     * Fades and lifts the arrow view found in the constructor; startAnimation starts it, and
     * bindContent cancels it in every state except 2.
     */
    public ObjectAnimator spinnerAnimator;
    /**
     * True once startAnimation has run; bindContent checks it so repeated binds in state 2 do not
     * restart the cycle, and clears it when it cancels the animator.
     */
    public boolean animating;
    /**
     * Set once the scanning branch has logged its start time; nothing in this class clears it.
     */
    public boolean scanStarted;

    /**
     * creates a new {@link BackupDialog} instance
     *
     * @param activity the parent activity
     */
    public BackupDialog(@NonNull Activity activity) {
        LoggerFactory.getLogger(BackupDialog.class);

        this.activity = activity;
        dialogView = activity.getLayoutInflater().inflate(2131558472, null);
        cloudIcon = dialogView.findViewById(R.id.backup_dialog_cloud_icon);
        headerText = dialogView.findViewById(R.id.backup_dialog_header);
        subHeaderText = dialogView.findViewById(R.id.backup_dialog_sub_header);
        descriptionText = dialogView.findViewById(R.id.backup_dialog_description);
        cellularSwitch = dialogView.findViewById(R.id.backup_dialog_cellular_switch);
        cellularLayout = dialogView.findViewById(R.id.backup_dialog_cellular_switch_layout);
        appName = activity.getString(R.string.app_name);
        scanSpinner = dialogView.findViewById(R.id.backup_scanning_spinner);
        progressIcon = dialogView.findViewById(R.id.dialog_progressing_icon);

        View cloudArrow = dialogView.findViewById(R.id.cloud_icon_arrow);
        // The dimension is truncated to whole pixels, e.g. 12.75 becomes 12, and that sets how far
        // the arrow rises in each cycle.
        float diff = activity.getResources().getDimension(2131165289);
        int diffInPx = (int) diff;

        // Alpha keyframes 0, 1, 0 fade the arrow in and back out while translationY goes from 0 to
        // minus diffInPx, which moves it up; each cycle lasts 1700 ms and repeats until cancelled.
        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f);
        PropertyValuesHolder movePvh = PropertyValuesHolder.ofFloat("translationY", 0f, -diffInPx);
        spinnerAnimator = ObjectAnimator.ofPropertyValuesHolder(cloudArrow, alphaPvh, movePvh);
        spinnerAnimator.setDuration(1700);
        spinnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Update the dialog view based on the instance state
     */
    public View createView() {
        // The stored value is cast to int, and the result decides every branch below and in
        // bindContent.
        state = (int) UISetting.LastBackupProgressState.getValue(activity);

        // Index 0 holds the files done and index 1 the total; narrowing to int keeps only the low
        // 32 bits, so counts above Integer.MAX_VALUE would not show as stored.
        long[] fileCounts = BackupProgressUiManager.getFileCounts();
        int filesDone = (int) fileCounts[0];
        int filesTotal = (int) fileCounts[1];

        // A state outside 1 to 7 matches no case in either switch, so icon and title stay 0 and
        // both strings stay null.
        DialogContent dialogContent = new DialogContent();

        // 1 scanning, 2 progressing, 3 complete, 4-7 paused
        switch (state) {
            // The four paused codes share one icon and title here; the second switch gives each
            // its own sub-header and description.
            case 7:
            case 6:
            case 4:
            case 5: {
                dialogContent.setIconAndTitle(2131230920, R.string.backup_dialog_paused_header);
                break;
            }

            case 1: {
                // Icon 0 makes bindContent skip setImageResource, so the cloud icon keeps its
                // previous image.
                dialogContent.setIconAndTitle(0, R.string.backup_dialog_scanning_header);
                break;
            }

            case 2: {
                dialogContent.setIconAndTitle(2131230919, R.string.backup_dialog_progressing_header);
                break;
            }
            case 3: {
                dialogContent.setIconAndTitle(2131230916, R.string.backup_dialog_complete_header);
                break;
            }
        }

        switch (state) {
            case 7: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_paused_no_wifi_sub_header));
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_paused_no_wifi_description));
                break;
            }

            case 6: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_paused_no_battery_sub_header));
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_paused_no_battery_description));
                break;
            }

            case 4: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_paused_no_internet_sub_header));
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_paused_no_internet_description));
                break;
            }

            case 5: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_paused_no_storage_sub_header));
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_paused_no_storage_description));
                break;
            }

            case 1: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_scanning_sub_header));
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_scanning_description, appName));

                // The flag keeps logDuration to the first scanning view of this instance, as long
                // as nothing resets scanStarted.
                if (!scanStarted) {
                    BackupProgressUiManager.logDuration(System.currentTimeMillis());
                    scanStarted = true;
                }

                break;
            }

            case 2: {
                // The progressing sub-header is formatted with done and then total, e.g. 40 and
                // 120; no description is set, so bindContent hides that text.
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_progressing_sub_header,
                        filesDone, filesTotal));
                break;
            }

            case 3: {
                dialogContent.setSubHeader(activity.getString(R.string.backup_dialog_complete_sub_header,
                        filesDone));
                // formatElapsed returns text that already starts with a space, or an empty string
                // for a stored -1, and it is passed as the format argument after the app name.
                dialogContent.setDescription(activity.getString(R.string.backup_dialog_complete_description, appName,
                        formatElapsed((long) SyncSetting.LastSyncSuccessTime.getValue(activity))));
                break;
            }
        }

        // Runs after both switches so bindContent sees the finished content and the state just
        // read.
        bindContent(dialogContent);

        return dialogView;
    }

    public final void bindContent(@NonNull DialogContent con) {
        // Whether a state counts as deferred or scanning comes from BackupProgressUiManager, not
        // from the codes tested directly below.
        boolean isDeferred = BackupProgressUiManager.isDeferredState(state);
        boolean isScanning = BackupProgressUiManager.isScanningState(state);

        // Any state other than 1 hides the scan spinner; only the state 1 branch further down
        // shows it again.
        if (state != 1) {
            scanSpinner.setVisibility(View.GONE);
        }

        // Only positive resource ids replace the image, so the 0 set for scanning leaves the
        // current image in place.
        if (con.iconRes > 0) {
            cloudIcon.setImageResource(con.iconRes);
        }

        headerText.setText(con.titleRes);
        subHeaderText.setText(con.subHeader);
        cloudIcon.setVisibility(isScanning ? View.GONE : View.VISIBLE);

        // In state 2 the progress icon is shown and the animator starts only if it is not already
        // running. Every other state hides the icon, cancels the animator and clears the flag, so
        // a later progressing bind starts it fresh.
        if (state == 2) {
            progressIcon.setVisibility(View.VISIBLE);

            if (!animating) {
                startAnimation();
            }
        } else {
            progressIcon.setVisibility(View.GONE);
            spinnerAnimator.cancel();
            animating = false;

            if (state == 1) {
                // The cast needs the spinner's indeterminate drawable to be a RotateDrawable, or
                // it throws ClassCastException; SRC_ATOP tints only the pixels the drawable
                // paints.
                RotateDrawable rd = (RotateDrawable) scanSpinner.getIndeterminateDrawable();
                rd.setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(activity.getColor(2131099848), BlendModeCompat.SRC_ATOP));
                scanSpinner.setVisibility(View.VISIBLE);
            }
        }

        // Deferred states get a different header text color and a different icon tint; both are
        // picked from the same isDeferred flag.
        int colorRes = isDeferred ? 2131099684
                : 2131099849;
        headerText.setTextColor(activity.getColor(colorRes));
        colorRes = isDeferred ? 2131099982 : 2131099848;
        cloudIcon.setColorFilter(activity.getColor(colorRes));

        // A null description hides the view rather than clearing it, so text left from an earlier
        // bind is not shown.
        if (con.description != null) {
            descriptionText.setText(con.description);
            descriptionText.setVisibility(View.VISIBLE);
        } else {
            descriptionText.setVisibility(View.GONE);
        }

        // The cellular option shows only in state 7, and the switch is checked when the stored
        // connection type is Any. setChecked runs before this call attaches its listener, and each
        // bind replaces the listener, which passes every toggle to AppUtils with the Gallery
        // screen.
        if (state == 7) {
            cellularLayout.setVisibility(View.VISIBLE);
            SyncConnectionType connected =
                    (SyncConnectionType) SyncDeviceSetting.BackupConnectionType.getValue(activity);
            if (connected == SyncConnectionType.Any) {
                cellularSwitch.setChecked(true);
            }
            cellularSwitch.setOnCheckedChangeListener((buttonView, isChecked) ->
                    AppUtils.setCellularBackupEnabled(activity, isChecked, UIEventScreen.Gallery));
        } else {
            cellularLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the infinite arrow cycle and records it in animating; bindContent calls this only
     * while animating is false.
     */
    public final void startAnimation() {
        spinnerAnimator.start();
        animating = true;
    }

    @NonNull
    public final String formatElapsed(long time) {
        long now = System.currentTimeMillis();
        long elapsed = now - time;
        final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
        final long MILLIS_PER_HOUR = 60 * 60 * 1000;
        final int MILLIS_PER_MINUTE = 60 * 1000;

        // Each division keeps the whole units and passes the remainder on to the next, e.g.
        // 9,000,000 ms gives 0 days, 2 hours and 30 minutes.
        int days = (int) (elapsed / MILLIS_PER_DAY);
        elapsed %= MILLIS_PER_DAY;

        int hours = (int) (elapsed / MILLIS_PER_HOUR);
        elapsed %= MILLIS_PER_HOUR;

        int minutes = (int) (elapsed / MILLIS_PER_MINUTE);

        // A -1 time returns an empty string before any text is built.
        if (time == -1L) {
            return "";
        }

        StringBuilder elapsedTime = new StringBuilder();

        if (days > 0) {
            // A count above 1 picks the plural string, and exactly 1 picks the singular.
            elapsedTime.append(days).append(" ").append(activity.getString(days > 1 ? R.string.days : R.string.day));
        } else if (hours > 0) {
            elapsedTime.append(hours).append(" ").append(activity.getString(hours > 1 ? R.string.hours : R.string.hour));
        } else if (minutes > 0) {
            elapsedTime.append(minutes).append(" ").append(activity.getString(minutes > 1 ? R.string.minutes : R.string.minute));
        }

        // The builder is empty only when no unit was above zero, which means less than one minute
        // has passed.
        if (!TextUtils.isEmpty(elapsedTime.toString())) {
            return String.format(" %s", elapsedTime.append(" ").append(activity.getString(R.string.ago)).toString());
        }

        return String.format(" %s", activity.getString(R.string.just_now));
    }

    /**
     * Holder that createView fills and bindContent reads; iconRes 0 means no new icon, and a null
     * description hides the description view.
     */
    public class DialogContent {

        public int iconRes;
        public int titleRes;
        public String subHeader;
        public String description;

        public void setIconAndTitle(int iconRes, int titleRes) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        public void setSubHeader(String subHeader) {
            this.subHeader = subHeader;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
