package com.renratro.android.mediabackup.vault.analytics;

/**
 * App-level events, sent through EventTracker under their constant names.
 */
public enum UIEvent {
    AppBackgrounded,
    AppLaunched
}
