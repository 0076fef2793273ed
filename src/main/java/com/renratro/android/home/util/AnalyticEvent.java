package com.renratro.android.home.util;

/**
 * Outcome events of backup, trash and sign-in work, sent through AnalyticsTracker under their
 * constant names.
 */
public enum AnalyticEvent {
    BackupComplete,
    FailSave,
    FailTrash,
    FileUploadComplete,
    FileUploadPaused,
    LoginReset,
    SuccessLogin,
    SuccessSave,
    SuccessTrash
}
