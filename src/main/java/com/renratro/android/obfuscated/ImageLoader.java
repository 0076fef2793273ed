package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point for image loads with Glide. The request manager is the application's: the app's
 * activities are stand-ins without a lifecycle for Glide to follow, so requests live until they
 * finish or their target is cleared.
 */
public final class ImageLoader {
    private ImageLoader() {
    }

    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context.getApplicationContext());
    }
}
