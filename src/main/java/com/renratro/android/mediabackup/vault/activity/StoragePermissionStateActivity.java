package com.renratro.android.mediabackup.vault.activity;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.renratro.android.obfuscated.MediaPermissions;

/**
 * Screen that needs the media permissions. Each time it resumes it checks them, asks for them once
 * per screen when they are missing, and tells the subclass through onStoragePermissionResult when
 * the state it last reported changes. The last state any such screen saw is kept for the whole
 * app, so a screen can tell whether the permission had been denied before it was granted.
 */
public abstract class StoragePermissionStateActivity extends AppCompatActivity {
    private static final int REQUEST_CODE = 3902;

    /** The state last reported by any screen of the app; null until one has checked. */
    private static Boolean lastKnownGranted;

    private Boolean reportedGranted;
    private boolean requested;
    private boolean awaitingResult;
    private boolean deniedBefore;

    /**
     * Called when the permission state of this screen is first known and whenever it changes.
     * fromRequest is true when the state is the answer to the request this screen made.
     */
    public abstract void onStoragePermissionResult(boolean storagePermissionGranted, boolean fromRequest);

    /**
     * True when, before the state now reported, the app had last seen the permission denied.
     */
    public boolean wasPermissionDeniedBefore() {
        return deniedBefore;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (awaitingResult) {
            return;
        }
        if (MediaPermissions.hasAllPermissions(this)) {
            report(true, false);
        } else if (!requested) {
            requested = true;
            awaitingResult = true;
            MediaPermissions.requestMediaPermissions(this);
        } else {
            report(false, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            awaitingResult = false;
            report(MediaPermissions.allGranted(grantResults) && MediaPermissions.hasAllPermissions(this), true);
        }
    }

    private void report(boolean granted, boolean fromRequest) {
        if (reportedGranted != null && reportedGranted == granted) {
            return;
        }
        reportedGranted = granted;
        synchronized (StoragePermissionStateActivity.class) {
            deniedBefore = lastKnownGranted != null && !lastKnownGranted;
            lastKnownGranted = granted;
        }
        onStoragePermissionResult(granted, fromRequest);
    }
}
