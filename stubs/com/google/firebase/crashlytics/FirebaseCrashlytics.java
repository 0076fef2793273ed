/*
 * Stand-in for com.google.firebase:firebase-crashlytics (not served by any reachable registry):
 * it does not contact Firebase; reports go to android.util.Log. Only the members this project
 * calls (log and recordException are for the app's crash-report log appender).
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Crash reporting: the user id, log lines and non-fatal exceptions are written to the log under
 * the tag "FirebaseCrashlytics".
 */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    @NonNull
    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(@NonNull String identifier) {
        userId = identifier;
        Log.i(TAG, "User id: " + identifier);
    }

    public void log(@NonNull String message) {
        Log.i(TAG, message);
    }

    public void recordException(@NonNull Throwable throwable) {
        Log.e(TAG, "Non-fatal exception (user " + userId + ")", throwable);
    }
}
