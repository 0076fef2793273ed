package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import ly.img.android.pesdk.backend.model.EditorSDKResult;

/**
 * Opens the photo editor on an image, for a result with request code {@link #REQUEST_CODE} (an
 * EditorSDKResult). The editor's activity is named, not linked: when no such activity is
 * installed, the user is told that editing failed and nothing is opened.
 */
public class PhotoEditorLauncher {
    public static final int REQUEST_CODE = 1;
    public static final String EDITOR_ACTIVITY = "ly.img.android.pesdk.ui.activity.EditorActivity";

    private final Logger logger = LoggerFactory.getLogger(PhotoEditorLauncher.class);
    private final Activity activity;

    public PhotoEditorLauncher(Activity activity) {
        this.activity = activity;
    }

    public void open(Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_EDIT)
                .setClassName(activity, EDITOR_ACTIVITY)
                .setDataAndType(imageUri, "image/*")
                .putExtra(EditorSDKResult.EXTRA_SOURCE_URI, imageUri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            logger.warn("Photo editor " + EDITOR_ACTIVITY + " is not available.");
            Toast.makeText(activity, R.string.pesdk_editor_text_somethingWentWrongAlert, Toast.LENGTH_LONG).show();
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
