/*
 * Starts a reverse-geocoded maps launch when a map view is tapped: onClick runs a MapsLaunchTask
 * on the thread pool with the stored coordinates and hands the running task to the activity, so
 * its onDestroy can cancel it.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import com.renratro.android.obfuscated.GeocoderTask;

public class MapClickListener implements View.OnClickListener {

    final MediaInfoActivity activity;
    /**
     * Holds {latitude, longitude}; MapsLaunchTask reads it directly for its coordinate fallback
     * query.
     */
    final float[] location;

    public MapClickListener(MediaInfoActivity activity, float[] location) {
        this.activity = activity;
        this.location = location;
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onClick(final View view) {
        activity.setGeocodeTask((GeocoderTask) new MapsLaunchTask(this, view.getContext(), view)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location[0], location[1]));
    }
}
