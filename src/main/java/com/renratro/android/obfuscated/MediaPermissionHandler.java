package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;

import ly.img.android.pesdk.ui.activity.CameraPreviewActivity;

/**
 * Opens the device camera from a screen and gets what was shot backed up. While the camera is in
 * front the media store is watched; when the screen comes back and a photo or video was added (or
 * the camera reported a result), a backup run is requested.
 */
public class MediaPermissionHandler {
    private final Logger logger = LoggerFactory.getLogger(MediaPermissionHandler.class);

    private final Activity activity;
    private final UIEventScreen screen;
    private Intent cameraIntent;
    private boolean cameraEnabled;
    private boolean cameraLaunched;
    private boolean mediaAdded;
    private ContentObserver mediaObserver;

    public MediaPermissionHandler(Activity activity, UIEventScreen screen) {
        this.activity = activity;
        this.screen = screen;
    }

    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    /**
     * Finds the camera screen; launchCamera does nothing when the device has none.
     */
    public void prepareCamera() {
        Intent intent = new Intent(activity, CameraPreviewActivity.class);
        cameraIntent = intent.resolveActivity(activity.getPackageManager()) != null ? intent : null;
    }

    public void launchCamera(Activity activity, int requestCode) {
        if (!cameraEnabled || cameraIntent == null) {
            logger.info("Camera not available on " + screen);
            return;
        }
        try {
            activity.startActivityForResult(cameraIntent, requestCode);
            cameraLaunched = true;
            mediaAdded = false;
        } catch (ActivityNotFoundException e) {
            logger.error("Unable to open the camera", e);
        }
    }

    /**
     * A result from the camera means a shot was taken.
     */
    public void handleActivityResult(int requestCode, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            mediaAdded = true;
        }
    }

    /**
     * The screen went behind the camera: watch for new photos and videos until it is back.
     */
    public void onStop() {
        if (cameraLaunched && mediaObserver == null) {
            mediaObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    mediaAdded = true;
                }
            };
            activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
            activity.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        }
    }

    /**
     * Back from the camera: stop watching and back up what was added.
     */
    public void onResume() {
        if (mediaObserver != null) {
            activity.getContentResolver().unregisterContentObserver(mediaObserver);
            mediaObserver = null;
        }
        if (cameraLaunched) {
            cameraLaunched = false;
            if (mediaAdded) {
                mediaAdded = false;
                BackupSwitch.setChanged(activity, true);
                BackupSwitch.triggerSync(activity, false);
            }
        }
    }
}
