package com.renratro.android.mediabackup.vault.ui;

import android.content.Context;

import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.obfuscated.SettingValueHandler;

import java.util.Locale;

/**
 * What the user has seen and chosen in the UI, kept in SharedPreferences. The default of each
 * constant also sets the type stored for it; times are epoch milliseconds, 0 for never.
 */
public enum UISetting
{
    IsFirstAppLaunch(true),
    LastAppLaunch(0L),
    /**
     * Language of the OS when MainActivity last started; before its first start, the language the
     * app started in, so a first start is not taken for a language change.
     */
    OsLanguage(Locale.getDefault().getLanguage()),
    /** Analytics name of the screen the user is on; the Photos tab to begin with. */
    CurrentTab(UIEventScreen.Gallery.toString()),
    SecureAppSwitch(false),
    SeasonalTheme("none"),
    /** -2 not offered, -1 and 0 not accepted, 1 accepted. */
    FaceTaggingPrivacyState(0),
    /** Backup progress state 1 to 7, -1 for none. */
    LastBackupProgressState(-1),
    ScanningDialogShown(false),
    MainActivityShown(false),
    FirstBackupDoneMessageShown(false),
    FirstFreeUpSpaceDone(false),

    // Tooltips and campaigns
    FamilyFriendsToolTipDisplayedDate(0L),
    CameraToolTipDisplayedDate(0L),
    EditToolTipDisplayed(false),
    ShareTooltipShown(false),
    DocumentBackupCampaignPopShown(false),
    DocumentBackupCampaignCardDismissed(false),
    DocumentBackupCampaignUserAdded(false),

    // In-app review
    LastInAppReviewTime(0L),
    LastInAppReviewAppVersionCode(0),

    // Full-screen viewer
    LastImageViewedFileId(null),
    LastVideoViewedFileId(null),
    /** The most recently viewed file ids, comma separated; null when none. */
    FullScreenCachedIdsCsv(null);

    public final SettingValueHandler mValueHandler;

    <T> UISetting(T defaultValue)
    {
        mValueHandler = new SettingValueHandler(this, defaultValue, null, false);
    }

    /**
     * T is chosen by the caller, so asking for the wrong type fails at the caller's assignment,
     * not here.
     */
    public <T> T getValue(Context context)
    {
        return mValueHandler.get(context);
    }

    public void setValue(Context context, Object value)
    {
        mValueHandler.set(context, value);
    }
}
