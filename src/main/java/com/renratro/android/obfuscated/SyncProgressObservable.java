package com.renratro.android.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Observable;

/**
 * The progress of the running sync, kept under R.id.sync_progress_observable. setProgress stores
 * the latest snapshot and passes it to the observers; when a sync run completes or is cancelled
 * the snapshot is dropped, so getProgress is null until the next run reports.
 */
public class SyncProgressObservable extends Observable {

    public volatile SyncProgress progress;

    public SyncProgressObservable(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCompleted");
        filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCancelled");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress = null;
            }
        }, filter);
    }

    public SyncProgress getProgress() {
        return progress;
    }

    public void setProgress(SyncProgress progress) {
        this.progress = progress;
        setChanged();
        notifyObservers(progress);
    }
}
